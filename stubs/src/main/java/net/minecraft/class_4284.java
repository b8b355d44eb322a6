// Stand-in for Minecraft's DataFixTypes: only the saved-data type is named.
package net.minecraft;

public enum class_4284 {
	field_19212
}
