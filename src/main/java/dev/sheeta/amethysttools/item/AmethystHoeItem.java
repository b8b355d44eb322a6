package dev.sheeta.amethysttools.item;

import dev.sheeta.amethysttools.tool.AmethystMiningContext;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3481;

public final class AmethystHoeItem extends class_1794 {
	public AmethystHoeItem(class_1832 material, class_1792.class_1793 settings) {
		super(material, settings);
	}

	@Override
	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
		super.method_7888(stack, world, entity, slot, selected);
		// Rewrites the charge each tick so older stored formats become the current component and
		// the broken model follows the charge.
		AmethystToolCharge.initialize(stack);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1657 player = context.method_8036();
		class_1799 stack = context.method_8041();
		// Charge and a copy of the stack are taken before anything runs, so the till step depends
		// on the starting charge and still has a stack if the base action leaves this one empty.
		boolean hadCharge = AmethystToolCharge.hasCharge(stack);
		class_1799 fallbackStack = stack.method_7972();
		if (player != null && hadCharge) {
			class_1269 harvestResult = AmethystToolEffects.harvestAndReplant3x3(
					stack,
					context.method_8045(),
					context.method_8037(),
					player
			);
			if (harvestResult.method_23665()) {
				return harvestResult;
			}
		}

		class_1269 result = super.method_7884(context);
		if (result.method_23665() && player != null && hadCharge) {
			class_1304 slot = class_1309.method_56079(context.method_20287());
			AmethystToolEffects.till3x3(stack.method_7960() ? fallbackStack : stack, context.method_8045(), context.method_8037(), player, slot);
		}
		return result;
	}

	@Override
	public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
		// During extra mining, returns true at once, so a block broken then neither starts another
		// 3x3 nor runs the base call.
		if (AmethystMiningContext.isExtraMining()) {
			return true;
		}

		if (AmethystToolCharge.hasCharge(stack)) {
			AmethystToolEffects.mine3x3(stack, world, state, pos, miner, class_3481.field_33714);
		}
		return super.method_7879(stack, world, state, pos, miner);
	}

	@Override
	public boolean method_7878(class_1799 stack, class_1799 ingredient) {
		return AmethystToolCharge.isAmethystRepairIngredient(ingredient) || super.method_7878(stack, ingredient);
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
		super.method_7851(stack, context, tooltip, type);
		AmethystToolCharge.appendTooltip(stack, tooltip);
	}
}
