/*
 * Registers four tool items as static fields under the amethysttools namespace, each with
 * method_24359 settings and attributes from a method_57346 call on class_1834.field_22033. Since
 * these are static initializers, registration runs the first time ModItems is used, before
 * initialize() does anything. initialize() sets up AmethystHoeInteractions and appends the four
 * tools to the tools_and_utilities group, and getEvolvedItem maps four class_1802 items to these
 * tools.
 */
package dev.sheeta.amethysttools.item;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1743;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1802;
import net.minecraft.class_1810;
import net.minecraft.class_1821;
import net.minecraft.class_1834;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModItems {
	private static final class_5321<class_1761> TOOLS_GROUP = class_5321.method_29179(
			class_7924.field_44688,
			class_2960.method_60656("tools_and_utilities")
	);

	public static final class_1792 AMETHYST_PICKAXE = register(
			"amethyst_pickaxe",
			new AmethystPickaxeItem(class_1834.field_22033, netheriteSettings()
			.method_57348(class_1810.method_57346(
					class_1834.field_22033,
					1.0F,
					-2.8F
			)))
	);

	public static final class_1792 AMETHYST_SHOVEL = register(
			"amethyst_shovel",
			new AmethystShovelItem(class_1834.field_22033, netheriteSettings()
			.method_57348(class_1821.method_57346(
					class_1834.field_22033,
					1.5F,
					-3.0F
			)))
	);

	public static final class_1792 AMETHYST_AXE = register(
			"amethyst_axe",
			new AmethystAxeItem(class_1834.field_22033, netheriteSettings()
			.method_57348(class_1743.method_57346(
					class_1834.field_22033,
					5.0F,
					-3.0F
			)))
	);

	public static final class_1792 AMETHYST_HOE = register(
			"amethyst_hoe",
			new AmethystHoeItem(class_1834.field_22033, netheriteSettings()
			.method_57348(class_1794.method_57346(
					class_1834.field_22033,
					-4.0F,
					0.0F
			)))
	);

	private ModItems() {
	}

	public static void initialize() {
		AmethystHoeInteractions.initialize();

		ItemGroupEvents.modifyEntriesEvent(TOOLS_GROUP).register(entries -> {
			entries.method_45421(AMETHYST_PICKAXE);
			entries.method_45421(AMETHYST_SHOVEL);
			entries.method_45421(AMETHYST_AXE);
			entries.method_45421(AMETHYST_HOE);
		});
	}

	/**
	 * Any item other than the four matched ones comes back unchanged, so comparing the result with
	 * the argument shows whether a mapping exists.
	 */
	public static class_1792 getEvolvedItem(class_1792 item) {
		if (item == class_1802.field_22024) {
			return AMETHYST_PICKAXE;
		}

		if (item == class_1802.field_22025) {
			return AMETHYST_AXE;
		}

		if (item == class_1802.field_22023) {
			return AMETHYST_SHOVEL;
		}

		if (item == class_1802.field_22026) {
			return AMETHYST_HOE;
		}

		return item;
	}

	private static class_1792.class_1793 netheriteSettings() {
		return new class_1792.class_1793().method_24359();
	}

	/**
	 * Ids take the form amethysttools:path, and the item method_10230 returns is what the static
	 * fields hold.
	 */
	private static class_1792 register(String path, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("amethysttools", path), item);
	}
}
