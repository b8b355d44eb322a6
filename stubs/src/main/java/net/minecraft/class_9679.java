// Stand-in for Minecraft's scalable particle effect base: holds the scale.
package net.minecraft;

import com.mojang.serialization.Codec;

public abstract class class_9679 implements class_2394 {
	public static final Codec<Float> field_51496 = Codec.FLOAT;

	private final float scale;

	protected class_9679(float scale) {
		this.scale = scale;
	}

	public float method_59846() {
		return scale;
	}
}
