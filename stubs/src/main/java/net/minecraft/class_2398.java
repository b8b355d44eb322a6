// Stand-in for Minecraft's ParticleTypes: the one vanilla type the mod spawns.
package net.minecraft;

public final class class_2398 {
	public static final class_2400 field_29644 = class_2378.method_10230(class_7923.field_41180, class_2960.method_60656("spark"), new class_2400());

	private class_2398() {
	}
}
