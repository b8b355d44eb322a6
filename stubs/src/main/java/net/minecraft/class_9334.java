// Stand-in for Minecraft's DataComponentTypes: custom data, custom model data, damage and enchantments.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.Set;

public final class class_9334 {
	public static final class_9331<class_9279> field_49628 = register("custom_data", class_9279.CODEC);
	public static final class_9331<class_9280> field_49637 = register("custom_model_data", Codec.INT.xmap(class_9280::new, class_9280::comp_2382));
	public static final class_9331<Integer> DAMAGE = register("damage", Codec.INT);
	/** Enchantments are not saved by the stand-in. */
	public static final class_9331<Set<Enchantment>> ENCHANTMENTS = register("enchantments", null);

	private class_9334() {
	}

	private static <T> class_9331<T> register(String path, Codec<T> codec) {
		return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(path), class_9331.<T>method_57873().method_57881(codec).method_57880());
	}
}
