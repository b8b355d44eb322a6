// Stand-in for Minecraft's player action packet and its block-breaking actions.
package net.minecraft;

public final class class_2846 {
	private class_2846() {
	}

	public enum class_2847 {
		field_12968,
		ABORT_DESTROY_BLOCK,
		field_12973
	}
}
