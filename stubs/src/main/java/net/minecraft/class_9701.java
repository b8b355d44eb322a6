// Stand-in for Minecraft's enchantment effect component types: the repair-with-experience effect.
package net.minecraft;

public final class class_9701 {
	/** Durability repaired per point of experience. */
	public static final class_9331<Float> field_51652 = class_9331.<Float>method_57873().method_57880();

	private class_9701() {
	}
}
