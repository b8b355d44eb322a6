// Stand-in for Minecraft's tooltip type.
package net.minecraft;

public enum class_1836 {
	BASIC
}
