/*
 * Registers, at most once, a block-use listener that sends any use of an AmethystHoeItem stack on
 * a block to AmethystToolEffects.harvestAndReplant3x3, and returns field_5811 for every other held
 * item.
 */
package dev.sheeta.amethysttools.item;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1799;

public final class AmethystHoeInteractions {
	private static boolean initialized;

	private AmethystHoeInteractions() {
	}

	public static void initialize() {
		if (initialized) {
			return;
		}
		initialized = true;
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			class_1799 stack = player.method_5998(hand);
			if (!(stack.method_7909() instanceof AmethystHoeItem)) {
				return class_1269.field_5811;
			}
			return AmethystToolEffects.harvestAndReplant3x3(stack, world, hitResult.method_17777(), player);
		});
	}
}
