/*
 * Tests the amethyst tools' charge in a TestWorld. One tick moves legacy damage into the charge
 * component on stacks in the hand, off hand, head and chest slots. A stack at zero charge gets a
 * field_49637 value of 1, which is removed the tick after its charge returns. The tooltip reads
 * charge out of 3000. Each of the three helpers stores one form (charge, the legacy damage
 * component, or the legacy key inside field_49628) and returns the same stack, so they chain.
 */
package dev.sheeta.amethysttools.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.sheeta.amethysttools.TestWorld;
import dev.sheeta.amethysttools.component.ModComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class ChargeTest {
	private static class_1799 charged(class_1792 item, int charge) {
		class_1799 stack = new class_1799(item);
		stack.method_57379(ModComponents.AMETHYST_CHARGE, charge);
		return stack;
	}

	private static class_1799 legacyKey(class_1799 stack, int damage) {
		class_9279.method_57452(class_9334.field_49628, stack, nbt -> nbt.method_10569("amethysttools_amethyst_damage", damage));
		return stack;
	}

	private static class_1799 legacyDamage(class_1799 stack, int damage) {
		stack.method_57379(ModComponents.LEGACY_AMETHYST_DAMAGE, damage);
		return stack;
	}

	@Test
	void inventoryTickRewritesLegacyDamageAsCharge() {
		TestWorld t = new TestWorld();
		// Precedence: current component, then legacy component, then legacy key.
		class_1799 pickaxe = legacyKey(legacyDamage(new class_1799(ModItems.AMETHYST_PICKAXE), 500), 1000);
		class_1799 shovel = legacyKey(new class_1799(ModItems.AMETHYST_SHOVEL), 1000);
		class_1799 axe = legacyDamage(new class_1799(ModItems.AMETHYST_AXE), 250);
		class_1799 hoe = legacyKey(legacyDamage(charged(ModItems.AMETHYST_HOE, 1200), 500), 100);
		t.hold(pickaxe);
		t.player.equipStack(class_1304.OFFHAND, shovel);
		t.player.equipStack(class_1304.HEAD, axe);
		t.player.equipStack(class_1304.CHEST, hoe);
		t.tick(1);
		List<class_1799> stacks = List.of(pickaxe, shovel, axe, hoe);
		// The expected charges are 3000 minus the damage that wins: 3000 − 500 for the pickaxe
		// (its component beats the key's 1000), then 3000 − 1000 and 3000 − 250, while the hoe
		// keeps the 1200 it already had.
		assertEquals(List.of(2500, 2000, 2750, 1200), stacks.stream().map(s -> s.method_57824(ModComponents.AMETHYST_CHARGE)).toList());
		// Both legacy stores are cleared on every stack, the hoe's too, though its values were not
		// used.
		for (class_1799 stack : stacks) {
			assertNull(stack.method_57824(ModComponents.LEGACY_AMETHYST_DAMAGE));
			assertNull(stack.method_57824(class_9334.field_49628));
		}
	}

	@Test
	void brokenModelAtZeroChargeIsRemovedWhenChargeReturns() {
		TestWorld t = new TestWorld();
		class_1799 empty = charged(ModItems.AMETHYST_PICKAXE, 0);
		class_1799 custom = charged(ModItems.AMETHYST_SHOVEL, 100);
		custom.method_57379(class_9334.field_49637, new class_9280(7));
		t.hold(empty);
		t.player.equipStack(class_1304.OFFHAND, custom);
		t.tick(1);
		// Only the stack at zero charge gets class_9280(1); the shovel at 100 keeps its 7 through
		// both ticks.
		assertEquals(new class_9280(1), empty.method_57824(class_9334.field_49637));
		empty.method_57379(ModComponents.AMETHYST_CHARGE, 100);
		t.tick(1);
		assertNull(empty.method_57824(class_9334.field_49637));
		// Other custom model data is not the broken marker and stays.
		assertEquals(new class_9280(7), custom.method_57824(class_9334.field_49637));
	}

	@Test
	void tooltipShowsChargeAndMaximum() {
		new TestWorld();
		for (class_1792 item : List.of(ModItems.AMETHYST_PICKAXE, ModItems.AMETHYST_SHOVEL, ModItems.AMETHYST_AXE, ModItems.AMETHYST_HOE)) {
			List<class_2561> lines = new ArrayList<>();
			item.method_7851(legacyKey(new class_1799(item), 1766), class_1792.class_9635.DEFAULT, lines, class_1836.BASIC);
			// Each tool gives exactly one line, and 1766 under the legacy key reads as 3000 − 1766
			// = 1234 with no tick, so the tooltip reads legacy data itself.
			assertEquals(List.of("Charge: 1234 / 3000"), lines.stream().map(class_2561::getString).toList());
		}
	}
}
