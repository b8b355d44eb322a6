// Stand-in for Minecraft's client ParticleTextureSheet.
package net.minecraft;

public enum class_3999 {
	field_17829
}
