/*
 * Registers two Integer component types in class_7923.field_49658 under amethysttools ids, both
 * serialized with Codec.INT and class_9135.field_48550. initialize has an empty body; calling it
 * loads the class so the static registrations run.
 */
package dev.sheeta.amethysttools.component;

import com.mojang.serialization.Codec;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

public final class ModComponents {
	public static final class_9331<Integer> AMETHYST_CHARGE = class_2378.method_10230(
		class_7923.field_49658,
		class_2960.method_60655("amethysttools", "amethyst_charge"),
		class_9331.<Integer>method_57873()
			.method_57881(Codec.INT)
			.method_57882(class_9135.field_48550)
			.method_57880()
	);

	/**
	 * Built and registered exactly like AMETHYST_CHARGE, but under the id amethyst_damage.
	 */
	public static final class_9331<Integer> LEGACY_AMETHYST_DAMAGE = class_2378.method_10230(
		class_7923.field_49658,
		class_2960.method_60655("amethysttools", "amethyst_damage"),
		class_9331.<Integer>method_57873()
			.method_57881(Codec.INT)
			.method_57882(class_9135.field_48550)
			.method_57880()
	);

	private ModComponents() {
	}

	public static void initialize() {
	}
}
