/*
 * Axe that passes its stack to AmethystToolCharge on every inventory tick and every tooltip build,
 * and to AmethystToolEffects.chopTree after it mines a block while hasCharge is true. Repair
 * accepts either an amethyst ingredient or whatever the base axe accepts.
 */
package dev.sheeta.amethysttools.item;

import dev.sheeta.amethysttools.tool.AmethystMiningContext;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;

public final class AmethystAxeItem extends class_1743 {
	public AmethystAxeItem(class_1832 material, class_1792.class_1793 settings) {
		super(material, settings);
	}

	@Override
	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
		super.method_7888(stack, world, entity, slot, selected);
		// This runs on every inventory tick, after the base tick hook, so it is called again and
		// again on the same stack.
		AmethystToolCharge.initialize(stack);
	}

	@Override
	public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
		// While extra mining is flagged, this returns before both the tree chop and the base call.
		if (AmethystMiningContext.isExtraMining()) {
			return true;
		}

		if (AmethystToolCharge.hasCharge(stack)) {
			// The tree is queued first, and then the base call.
			AmethystToolEffects.chopTree(stack, world, state, pos, miner);
		}
		// The base result is returned whether or not a tree was chopped, so the charge never
		// changes what the caller gets back.
		return super.method_7879(stack, world, state, pos, miner);
	}

	@Override
	public boolean method_7878(class_1799 stack, class_1799 ingredient) {
		// The amethyst check runs first, and the base repair check runs only when the amethyst
		// check is false.
		return AmethystToolCharge.isAmethystRepairIngredient(ingredient) || super.method_7878(stack, ingredient);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		super.method_7851(stack, context, tooltip, type);
		// Charge lines are appended after the base lines, at the end of the list.
		AmethystToolCharge.appendTooltip(stack, tooltip);
	}
}
