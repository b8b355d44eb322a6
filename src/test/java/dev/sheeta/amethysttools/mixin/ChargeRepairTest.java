/*
 * Tests how the amethyst tools' charge is refilled by an anvil, a grindstone, crafting repair and
 * mending, apart from their durability. tool() sets charge and damage, leaving the component off
 * at 3000, and charge() reads it back with a missing component as 3000. A TestWorld made per test
 * instance gives the player whose inventory backs each anvil and who collects experience.
 */
package dev.sheeta.amethysttools.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.sheeta.amethysttools.TestWorld;
import dev.sheeta.amethysttools.component.ModComponents;
import dev.sheeta.amethysttools.item.ModItems;

import java.util.List;
import java.util.Set;

import net.minecraft.Enchantment;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3803;
import net.minecraft.class_4317;
import net.minecraft.class_7225;
import net.minecraft.class_9334;
import net.minecraft.class_9694;

import org.junit.jupiter.api.Test;

class ChargeRepairTest {
	private final TestWorld t = new TestWorld();

	private static class_1799 tool(class_1792 item, int charge, int damage) {
		class_1799 stack = new class_1799(item);
		// Only a charge below 3000 is stored, so a full tool carries no component, as charge()
		// expects.
		if (charge < 3000) {
			stack.method_57379(ModComponents.AMETHYST_CHARGE, charge);
		}
		stack.method_7974(damage);
		return stack;
	}

	/** No component means full charge. */
	private static int charge(class_1799 stack) {
		// Fails on an empty output, which has no component and would otherwise read as full.
		assertFalse(stack.method_7960());
		Integer charge = stack.method_57824(ModComponents.AMETHYST_CHARGE);
		return charge == null ? 3000 : charge;
	}

	private class_1706 anvil(class_1799 left, class_1799 right) {
		class_1706 anvil = new class_1706(0, new class_1661(t.player));
		anvil.setInput(0, left);
		anvil.setInput(1, right);
		return anvil;
	}

	private static class_1799 clusters(int count) {
		return new class_1799(class_1802.field_27069, count);
	}

	private static class_1799 mending(class_1799 stack) {
		stack.method_57379(class_9334.ENCHANTMENTS, Set.of(Enchantment.MENDING));
		return stack;
	}

	@Test
	void anvilRefillsChargeWithClustersAndSumsTwoTools() {
		class_1799 left = tool(ModItems.AMETHYST_PICKAXE, 100, 0);
		class_1706 anvil = anvil(left, clusters(3));
		// Each cluster adds 750: 100 + 3 × 750 = 2350, all three are used, and the left input
		// keeps its 100, so the output is a separate stack.
		assertEquals(2350, charge(anvil.getOutput()));
		assertEquals(3, anvil.getRepairItemUsage());
		assertEquals(1, anvil.getLevelCost());
		assertEquals(100, charge(left));
		// Two axes add their charges, 2000 + 500 = 2500.
		assertEquals(2500, charge(anvil(tool(ModItems.AMETHYST_AXE, 2000, 300), tool(ModItems.AMETHYST_AXE, 500, 300)).getOutput()));
	}

	@Test
	void anvilClusterRepairIsCappedKeepsDurabilityAndSkipsFullTools() {
		class_1706 anvil = anvil(tool(ModItems.AMETHYST_HOE, 2900, 1000), clusters(2));
		// 2900 + 750 passes the cap, so one cluster fills to 3000, the second is left, and damage
		// stays at 1000.
		assertEquals(3000, charge(anvil.getOutput()));
		assertEquals(1000, anvil.getOutput().method_7919());
		assertEquals(1, anvil.getRepairItemUsage());
		assertEquals(2, anvil.getLevelCost());
		// At full charge the clusters repair durability as the game does.
		anvil = anvil(tool(ModItems.AMETHYST_HOE, 3000, 1000), clusters(2));
		// With no charge to fill, both clusters take the damage from 1000 to 0.
		assertEquals(0, anvil.getOutput().method_7919());
		assertEquals(2, anvil.getRepairItemUsage());
	}

	@Test
	void grindstoneSumsChargesCapped() {
		class_3803 grindstone = new class_3803();
		assertEquals(1500, charge(grindstone.updateResult(tool(ModItems.AMETHYST_SHOVEL, 1000, 0), tool(ModItems.AMETHYST_SHOVEL, 500, 0))));
		// 1000 + 500 = 1500 fits, while 2000 + 1500 = 3500 is cut to 3000.
		assertEquals(3000, charge(grindstone.updateResult(tool(ModItems.AMETHYST_SHOVEL, 2000, 0), tool(ModItems.AMETHYST_SHOVEL, 1500, 0))));
	}

	@Test
	void craftingRepairSumsChargesOfTheGridsTools() {
		class_1799 empty = class_1799.field_8037;
		List<class_1799> grid = List.of(empty, tool(ModItems.AMETHYST_HOE, 1000, 0), empty, tool(ModItems.AMETHYST_HOE, 600, 0), empty);
		// The two hoes among empty slots add up, 1000 + 600 = 1600.
		assertEquals(1600, charge(new class_4317().method_20807(new class_9694(grid), new class_7225.class_7874())));
	}

	@Test
	void mendingRepairsDamageBeforeCharge() {
		class_1799 pickaxe = mending(tool(ModItems.AMETHYST_PICKAXE, 2990, 10));
		t.hold(pickaxe);
		new class_1303(t.world, 5).onPlayerCollision(t.player);
		// All 5 experience goes to the 10 damage at 2 per point, so none is left for charge or the
		// player.
		assertEquals(0, pickaxe.method_7919());
		assertEquals(2990, charge(pickaxe));
		assertEquals(0, t.player.getExperience());
	}

	@Test
	void mendingFillsChargeThenTheNextItemThenThePlayer() {
		class_1799 pickaxe = mending(tool(ModItems.AMETHYST_PICKAXE, 2990, 0));
		class_1799 other = mending(new class_1799(class_1802.field_22024));
		other.method_7974(4);
		t.hold(pickaxe);
		t.player.equipStack(class_1304.OFFHAND, other);
		// 20 experience: 5 buy 10 charge, 2 buy 4 durability, 13 stay the player's.
		new class_1303(t.world, 20).onPlayerCollision(t.player);
		assertEquals(3000, charge(pickaxe));
		assertEquals(0, other.method_7919());
		assertEquals(13, t.player.getExperience());
	}
}
