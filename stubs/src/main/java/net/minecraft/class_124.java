// Stand-in for Minecraft's Formatting: the one colour the mod uses.
package net.minecraft;

public enum class_124 {
	field_1076
}
