package dev.sheeta.amethysttools.item;

import dev.sheeta.amethysttools.component.ModComponents;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_9279;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

public final class AmethystToolCharge {
	/**
	 * Custom-data key of the older format, which stores damage, so charge is max minus the stored
	 * value.
	 */
	private static final String LEGACY_AMETHYST_DAMAGE_KEY = "amethysttools_amethyst_damage";
	private static final int BROKEN_CUSTOM_MODEL_DATA = 1;
	private static final int MAX_CHARGE = 3000;

	private AmethystToolCharge() {
	}

	public static boolean isAmethystTool(class_1799 stack) {
		return isAmethystTool(stack.method_7909());
	}

	public static boolean isAmethystTool(class_1792 item) {
		return item == ModItems.AMETHYST_PICKAXE
				|| item == ModItems.AMETHYST_SHOVEL
				|| item == ModItems.AMETHYST_AXE
				|| item == ModItems.AMETHYST_HOE;
	}

	public static boolean hasCharge(class_1799 stack) {
		return getCharge(stack) > 0;
	}

	public static boolean needsMendingRepair(class_1799 stack) {
		return isAmethystTool(stack) && !stack.method_7986() && getCharge(stack) < getMaxCharge(stack);
	}

	public static int getMaxCharge(class_1799 stack) {
		return isAmethystTool(stack) ? MAX_CHARGE : 0;
	}

	/**
	 * For example, an older damage value of 500 with no current component gives 3000 - 500 = 2500;
	 * stored values outside 0..max are clamped first.
	 */
	public static int getCharge(class_1799 stack) {
		int maxCharge = getMaxCharge(stack);
		if (maxCharge <= 0) {
			return 0;
		}

		Integer componentCharge = stack.method_57824(ModComponents.AMETHYST_CHARGE);
		if (componentCharge != null) {
			return class_3532.method_15340(componentCharge, 0, maxCharge);
		}

		Integer legacyComponentDamage = stack.method_57824(ModComponents.LEGACY_AMETHYST_DAMAGE);
		if (legacyComponentDamage != null) {
			return maxCharge - class_3532.method_15340(legacyComponentDamage, 0, maxCharge);
		}

		class_9279 customData = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
		if (customData.method_57450(LEGACY_AMETHYST_DAMAGE_KEY)) {
			int legacyDamage = class_3532.method_15340(customData.method_57461().method_10550(LEGACY_AMETHYST_DAMAGE_KEY), 0, maxCharge);
			return maxCharge - legacyDamage;
		}

		return maxCharge;
	}

	public static void setCharge(class_1799 stack, int charge) {
		if (!isAmethystTool(stack)) {
			return;
		}
		int maxCharge = getMaxCharge(stack);
		int clampedCharge = class_3532.method_15340(charge, 0, maxCharge);
		// At full charge the component is removed, and getCharge then reports max only because
		// both older forms are cleared below; a leftover older value would otherwise be read in
		// its place.
		if (clampedCharge >= maxCharge) {
			stack.method_57381(ModComponents.AMETHYST_CHARGE);
		} else {
			stack.method_57379(ModComponents.AMETHYST_CHARGE, clampedCharge);
		}
		stack.method_57381(ModComponents.LEGACY_AMETHYST_DAMAGE);
		class_9279.method_57452(class_9334.field_49628, stack, nbt -> nbt.method_10551(LEGACY_AMETHYST_DAMAGE_KEY));
		updateBrokenModel(stack);
	}

	private static void updateBrokenModel(class_1799 stack) {
		if (isDepleted(stack)) {
			stack.method_57379(class_9334.field_49637, new class_9280(BROKEN_CUSTOM_MODEL_DATA));
			return;
		}

		class_9280 customModelData = stack.method_57824(class_9334.field_49637);
		// Only model data equal to BROKEN_CUSTOM_MODEL_DATA is removed, so other custom model
		// values survive a recharge.
		if (customModelData != null && customModelData.comp_2382() == BROKEN_CUSTOM_MODEL_DATA) {
			stack.method_57381(class_9334.field_49637);
		}
	}

	public static void initialize(class_1799 stack) {
		if (isAmethystTool(stack)) {
			setCharge(stack, getCharge(stack));
		}
	}

	public static boolean consume(class_1799 stack, class_1937 world, class_2338 soundPos, class_1309 user) {
		// Charge is spent only when world is a class_3218; otherwise nothing changes and false is
		// returned.
		if (!(world instanceof class_3218)) {
			return false;
		}
		if (!isAmethystTool(stack) || !hasCharge(stack)) {
			return false;
		}

		int before = getCharge(stack);
		setCharge(stack, before - 1);
		// The sound plays only on the step that takes charge from 1 to 0.
		if (before > 0 && getCharge(stack) <= 0) {
			world.method_8396(null, soundPos, class_3417.field_26942, class_3419.field_15248, 0.9f, 1.0f);
		}
		return true;
	}

	public static void appendTooltip(class_1799 stack, List<class_2561> tooltip) {
		if (!isAmethystTool(stack)) {
			return;
		}

		tooltip.add(class_2561.method_43469(
				"tooltip.amethysttools.amethyst_charge",
				getCharge(stack),
				getMaxCharge(stack)
		).method_27692(class_124.field_1076));
	}

	public static void initializeEvolvedStack(class_1799 stack) {
		setCharge(stack, getMaxCharge(stack));
	}

	public static boolean isAmethystRepairIngredient(class_1799 stack) {
		return stack.method_31574(class_1802.field_27069);
	}

	public static boolean canRepairWithCluster(class_1799 tool, class_1799 ingredient) {
		return isAmethystTool(tool) && isAmethystRepairIngredient(ingredient) && getCharge(tool) < getMaxCharge(tool);
	}

	public static int repairWithClusters(class_1799 output, class_1799 input, class_1799 ingredient) {
		if (!canRepairWithCluster(input, ingredient)) {
			return 0;
		}

		int charge = getCharge(input);
		// Each cluster restores a quarter of max (750), counted only while charge is below max;
		// for example, 1000 charge with 5 clusters uses 3 (1750, 2500, then 3000 capped) and
		// returns 3.
		int repairPerCluster = getMaxCharge(input) / 4;
		int used = 0;
		while (charge < getMaxCharge(input) && used < ingredient.method_7947()) {
			charge = Math.min(getMaxCharge(input), charge + repairPerCluster);
			used++;
		}

		setCharge(output, charge);
		return used;
	}

	public static void combineToolCharges(class_1799 output, class_1799 left, class_1799 right) {
		// Both inputs must be the same item, and their sum is capped at max; for example, 2000 +
		// 1800 gives 3000.
		if (!isAmethystTool(output) || !isAmethystTool(left) || !isAmethystTool(right) || !left.method_31574(right.method_7909())) {
			return;
		}

		int maxCharge = getMaxCharge(output);
		int combinedCharge = getCharge(left) + getCharge(right);
		setCharge(output, Math.min(maxCharge, combinedCharge));
	}

	public static void copyCharge(class_1799 output, class_1799 source) {
		if (!isAmethystTool(output) || !isAmethystTool(source)) {
			return;
		}
		setCharge(output, getCharge(source));
	}

	public static int repairWithMending(class_1799 stack, int repairAmount) {
		// Returns only what was actually restored; for example, 2990 charge with 50 offered
		// restores and returns 10.
		if (!needsMendingRepair(stack) || repairAmount <= 0) {
			return 0;
		}

		int charge = getCharge(stack);
		int repaired = Math.min(repairAmount, getMaxCharge(stack) - charge);
		setCharge(stack, charge + repaired);
		return repaired;
	}

	public static boolean isDepleted(class_1799 stack) {
		return isAmethystTool(stack) && getCharge(stack) <= 0;
	}
}
