// Stand-in for Minecraft's ActionResult.
package net.minecraft;

public enum class_1269 {
	field_5811,
	field_5812;

	public boolean method_23665() {
		return this == field_5812;
	}
}
