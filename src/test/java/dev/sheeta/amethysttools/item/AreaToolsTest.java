/*
 * Runs the amethyst pickaxe, shovel and hoe in new TestWorlds through the player's break and use
 * paths. Each test checks which cells changed and the drop counts, the charge spent, and the wear
 * on the tool. Some also count the one sound and the fall particles. The helpers read a cell's
 * block or growth age, add up dropped counts, and count one sound and the fall particles. A fresh
 * tool reads a charge of 3000, and each area action spends 1 whatever the number of extra blocks.
 */
package dev.sheeta.amethysttools.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sheeta.amethysttools.TestWorld;
import dev.sheeta.amethysttools.component.ModComponents;
import dev.sheeta.amethysttools.particle.ModParticles;

import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3417;
import net.minecraft.class_3830;

import org.junit.jupiter.api.Test;

/** Issue 3, jobs 1-3: the pickaxe, shovel and hoe at work, through the host's break and use paths. */
class AreaToolsTest {
	private static final class_2350 UP = class_2350.field_11036;
	private static final class_2350 NORTH = class_2350.field_11043;

	private static class_2338 p(int x, int y, int z) {
		return new class_2338(x, y, z);
	}

	private static class_2248 at(TestWorld t, int x, int y, int z) {
		return t.world.method_8320(p(x, y, z)).method_26204();
	}

	private static int age(TestWorld t, int x, int y, int z) {
		class_2680 state = t.world.method_8320(p(x, y, z));
		// Sweet berry bushes (class_3830) are read through field_17000 and other crops through
		// class_2302.AGE, so only these two kinds can be passed in.
		return state.method_11654(state.method_26204() instanceof class_3830 ? class_3830.field_17000 : class_2302.AGE);
	}

	private static int dropped(TestWorld t, class_1792 item) {
		// Adds up counts over all matching item entities, so drops split into several stacks still
		// sum correctly.
		return t.world.entities().stream().filter(e -> e instanceof class_1542 i && i.getStack().method_31574(item))
				.mapToInt(e -> ((class_1542) e).getStack().method_7947()).sum();
	}

	private static long effects(TestWorld t) {
		// Counts one sound event; each area action is expected to play it once.
		return t.world.sounds.stream().filter(s -> s.sound() == class_3417.field_26946).count();
	}

	private static long fallParticles(TestWorld t) {
		return t.world.particles.stream().filter(s -> s.effect() == ModParticles.AMETHYST_FALL).count();
	}

	private static class_1799 hold(TestWorld t, class_1792 tool) {
		class_1799 stack = new class_1799(tool);
		t.hold(stack);
		return stack;
	}

	@Test
	void pickaxeBreaksThe3x3PlaneFacingTheClickedSide() {
		TestWorld t = new TestWorld();
		class_1799 pick = hold(t, ModItems.AMETHYST_PICKAXE);
		// Stone fills x -1..1, y 0..2, z 0..1, so the block behind the clicked plane is stone too.
		t.fill(p(-1, 0, 0), p(1, 2, 1), class_2246.STONE.method_9564());

		// Clicking the north face selects the 3x3 plane at z 0 around (0,1,0); the z 1 layer
		// behind it stays.
		t.breakBlock(p(0, 1, 0), NORTH);

		for (class_2338 pos : class_2338.method_10097(p(-1, 0, 0), p(1, 2, 1))) {
			assertEquals(pos.method_10260() == 0 ? class_2246.field_10124 : class_2246.STONE, at(t, pos.method_10263(), pos.method_10264(), pos.method_10260()), pos.toString());
		}
		assertEquals(9, dropped(t, class_2246.STONE.asItem()));
		assertEquals(2999, AmethystToolCharge.getCharge(pick));
		assertEquals(1, pick.method_7919(), "only the clicked block wears the tool");
		assertEquals(1, effects(t));
		// Nine blocks break, and the eight extra ones each give one fall particle.
		assertEquals(8, fallParticles(t));
	}

	@Test
	void pickaxeKeepsHardForeignOrProtectedBlocksFollowsTheSideAndNeedsChargeAndStanding() {
		TestWorld t = new TestWorld();
		class_1799 pick = hold(t, ModItems.AMETHYST_PICKAXE);
		t.fill(p(-1, -1, -1), p(1, 1, 1), class_2246.STONE.method_9564());
		t.set(p(1, 0, 0), class_2246.OBSIDIAN.method_9564());
		t.set(p(-1, 0, 0), class_2246.field_10566.method_9564());

		// Clicked from above: the horizontal plane, not the player's facing (north).
		t.breakBlock(p(0, 0, 0), UP);
		for (class_2338 pos : class_2338.method_10097(p(-1, -1, -1), p(1, 1, 1))) {
			// A horizontal plane at y 0 breaks apart from the two z 0 side cells, obsidian at x 1
			// and dirt at x -1.
			boolean kept = pos.method_10264() != 0 || pos.method_10260() == 0 && pos.method_10263() != 0;
			assertEquals(kept, !t.world.method_8320(pos).method_26215(), pos.toString());
		}
		assertEquals(class_2246.OBSIDIAN, at(t, 1, 0, 0), "over three times the origin's hardness");
		assertEquals(class_2246.field_10566, at(t, -1, 0, 0), "outside the pickaxe's tag");
		assertEquals(2999, AmethystToolCharge.getCharge(pick));

		t.player.setSneaking(true);
		// With sneaking on, only the clicked block goes, although stone lies beside it.
		t.breakBlock(p(0, 1, 0), UP);
		t.player.setSneaking(false);
		assertEquals(class_2246.field_10124, at(t, 0, 1, 0));
		assertEquals(class_2246.STONE, at(t, 1, 1, 0), "sneaking mines one block");
		assertEquals(2999, AmethystToolCharge.getCharge(pick));

		// A charge of 0 turns the area effect off.
		pick.method_57379(ModComponents.AMETHYST_CHARGE, 0);
		t.breakBlock(p(0, -1, 0), UP);
		assertEquals(class_2246.field_10124, at(t, 0, -1, 0));
		assertEquals(class_2246.STONE, at(t, 1, -1, 0), "no charge mines one block");

		// Nothing extra broke: no charge spent.
		pick.method_57381(ModComponents.AMETHYST_CHARGE);
		// With the component removed, the charge reads back as the full 3000 before this break.
		t.set(p(9, 0, 0), class_2246.STONE.method_9564());
		t.breakBlock(p(9, 0, 0), UP);
		assertEquals(3000, AmethystToolCharge.getCharge(pick));

		// Blocks inside the protected area around spawn stay.
		t.world.spawnProtection = 21;
		t.fill(p(20, 0, 0), p(22, 2, 0), class_2246.STONE.method_9564());
		t.breakBlock(p(21, 1, 0), NORTH);
		for (class_2338 pos : class_2338.method_10097(p(20, 0, 0), p(22, 2, 0))) {
			// After the break, only the x 20 cells stay, so they count as protected, while x 21
			// and 22 are mined.
			assertEquals(pos.method_10263() == 20, !t.world.method_8320(pos).method_26215(), pos.toString());
		}
	}

	@Test
	void shovelDigsThe3x3Plane() {
		TestWorld t = new TestWorld();
		class_1799 shovel = hold(t, ModItems.AMETHYST_SHOVEL);
		// Dirt fills y 0..1; the six cells at y 1 with z -1..0 are then replaced by field_10219.
		t.fill(p(-1, 0, -1), p(1, 1, 1), class_2246.field_10566.method_9564());
		t.fill(p(-1, 1, -1), p(1, 1, 0), class_2246.field_10219.method_9564());

		t.breakBlock(p(0, 1, 0), UP);

		for (class_2338 pos : class_2338.method_10097(p(-1, 0, -1), p(1, 1, 1))) {
			// Only the clicked top layer is dug; the y 0 layer under it stays.
			assertEquals(pos.method_10264() == 1, t.world.method_8320(pos).method_26215(), pos.toString());
		}
		// Six field_10219 items drop, one for each such cell broken.
		assertEquals(6, dropped(t, class_2246.field_10219.asItem()));
		assertEquals(2999, AmethystToolCharge.getCharge(shovel));
		assertEquals(8, fallParticles(t));
	}

	@Test
	void hoeMinesThe3x3PlaneOfItsTagWithoutAHardnessRule() {
		TestWorld t = new TestWorld();
		class_1799 hoe = hold(t, ModItems.AMETHYST_HOE);
		// Leaves (0.2) around a crop (0.0): the pickaxe's rule would keep every leaf.
		t.fill(p(-1, 0, 0), p(1, 2, 0), class_2246.field_10503.method_9564());
		// The clicked crop is in the middle of a wall of leaves in the z 0 plane.
		t.set(p(0, 1, 0), class_2246.WHEAT.method_9564());

		t.breakBlock(p(0, 1, 0), NORTH);

		for (class_2338 pos : class_2338.method_10097(p(-1, 0, 0), p(1, 2, 0))) {
			assertEquals(class_2246.field_10124, t.world.method_8320(pos).method_26204(), pos.toString());
		}
		// All eight leaves drop even though each is harder than the clicked crop.
		assertEquals(8, dropped(t, class_2246.field_10503.asItem()));
		assertEquals(2999, AmethystToolCharge.getCharge(hoe));
	}

	@Test
	void hoeHarvestsAndReplantsTheMatureCropsAround() {
		TestWorld t = new TestWorld();
		class_1799 hoe = hold(t, ModItems.AMETHYST_HOE);
		t.fill(p(-1, 0, -1), p(1, 0, 1), class_2246.field_10362.method_9564());
		// All nine crops are mature at age 7 apart from one at age 6 in the corner.
		t.fill(p(-1, 1, -1), p(1, 1, 1), ((class_2302) class_2246.WHEAT).method_9828(7));
		t.set(p(1, 1, 1), ((class_2302) class_2246.WHEAT).method_9828(6));

		assertEquals(class_1269.field_5812, t.use(p(0, 1, 0), UP));

		for (class_2338 pos : class_2338.method_10097(p(-1, 1, -1), p(1, 1, 1))) {
			// The eight mature crops are reset to age 0 where they stand, and the age-6 crop is
			// left alone.
			assertEquals(pos.equals(p(1, 1, 1)) ? 6 : 0, age(t, pos.method_10263(), 1, pos.method_10260()), pos.toString());
		}
		assertEquals(8, dropped(t, class_1802.WHEAT));
		assertEquals(8, dropped(t, class_1802.WHEAT_SEEDS), "one seed of two kept back per crop");
		assertEquals(2999, AmethystToolCharge.getCharge(hoe));
		// Wear is 1 for the whole harvest, however many crops it covers.
		assertEquals(1, hoe.method_7919());
		assertEquals(1, effects(t));
		assertEquals(8, fallParticles(t));
	}

	@Test
	void hoeHarvestsBerryBushesAndCaneOrCactusColumns() {
		TestWorld t = new TestWorld();
		class_1799 hoe = hold(t, ModItems.AMETHYST_HOE);
		class_2680 bush = class_2246.SWEET_BERRY_BUSH.method_9564();
		t.set(p(0, 1, 0), bush.method_11657(class_3830.field_17000, 3));
		t.set(p(1, 1, 0), bush.method_11657(class_3830.field_17000, 2));
		t.set(p(-1, 1, 0), bush.method_11657(class_3830.field_17000, 1));

		assertEquals(class_1269.field_5812, t.use(p(0, 1, 0), UP));
		// Bushes at ages 3, 2 and 1 all end at age 1, so even the age-1 bush counts as harvested.
		assertEquals(1, age(t, 0, 1, 0));
		assertEquals(1, age(t, 1, 1, 0));
		assertEquals(1, age(t, -1, 1, 0));
		int berries = dropped(t, class_1802.field_16998);
		// Berry drops are random, so only a range of 3..5 is checked.
		assertTrue(berries >= 3 && berries <= 5, "berries: " + berries);
		assertEquals(2999, AmethystToolCharge.getCharge(hoe));

		// Clicked mid-column; the short neighbour column is probed at the bottom's height.
		t.fill(p(20, 1, 0), p(20, 4, 0), class_2246.SUGAR_CANE.method_9564());
		t.fill(p(21, 1, 0), p(21, 2, 0), class_2246.SUGAR_CANE.method_9564());
		// The bottom block of each column stays. Column 20 gives three cane and column 21 one,
		// four in all.
		assertEquals(class_1269.field_5812, t.use(p(20, 3, 0), UP));
		for (int y = 1; y <= 4; y++) {
			class_2248 expected = y == 1 ? class_2246.SUGAR_CANE : class_2246.field_10124;
			assertEquals(expected, at(t, 20, y, 0), "y " + y);
			assertEquals(expected, at(t, 21, y, 0), "y " + y);
		}
		assertEquals(4, dropped(t, class_2246.SUGAR_CANE.asItem()));
		// The cane harvest is the second area action, so the charge falls to 2998 and the wear to
		// 2.
		assertEquals(2998, AmethystToolCharge.getCharge(hoe));
		assertEquals(2, hoe.method_7919());

		// A lone column: the clicked column alone spends nothing.
		t.fill(p(30, 1, 0), p(30, 2, 0), class_2246.CACTUS.method_9564());
		assertEquals(class_1269.field_5812, t.use(p(30, 2, 0), UP));
		// The lone cactus column loses its top and keeps its base block.
		assertEquals(class_2246.CACTUS, at(t, 30, 1, 0));
		assertEquals(class_2246.field_10124, at(t, 30, 2, 0));
		assertEquals(2998, AmethystToolCharge.getCharge(hoe));

		hoe.method_57379(ModComponents.AMETHYST_CHARGE, 0);
		t.set(p(40, 1, 0), bush.method_11657(class_3830.field_17000, 3));
		t.use(p(40, 1, 0), UP);
		// Without charge, using the hoe on a ripe bush leaves it at age 3.
		assertEquals(3, age(t, 40, 1, 0), "no charge, no harvest");
	}

	@Test
	void hoeTillsTheNeighboursWithRoomAbove() {
		TestWorld t = new TestWorld();
		class_1799 hoe = hold(t, ModItems.AMETHYST_HOE);
		t.fill(p(-1, 0, -1), p(1, 0, 1), class_2246.field_10219.method_9564());
		// This cell should not become farmland: it ends up as field_10566.
		t.set(p(0, 0, 1), class_2246.field_10253.method_9564());
		t.set(p(1, 0, 0), class_2246.STONE.method_9564());
		// Stone above (-1,0,-1) leaves no room, so that grass is not tilled.
		t.set(p(-1, 1, -1), class_2246.STONE.method_9564());
		// Short grass above (1,0,1) is replaceable, so it is broken and that cell is tilled.
		t.set(p(1, 1, 1), class_2246.SHORT_GRASS.method_9564());

		assertEquals(class_1269.field_5812, t.use(p(0, 0, 0), UP));

		for (class_2338 pos : class_2338.method_10097(p(-1, 0, -1), p(1, 0, 1))) {
			class_2248 expected = pos.equals(p(0, 0, 1)) ? class_2246.field_10566
					: pos.equals(p(1, 0, 0)) ? class_2246.STONE
					: pos.equals(p(-1, 0, -1)) ? class_2246.field_10219 : class_2246.field_10362;
			assertEquals(expected, t.world.method_8320(pos).method_26204(), pos.toString());
		}
		assertEquals(class_2246.field_10124, at(t, 1, 1, 1), "replaceable block above broken");
		assertEquals(1, dropped(t, class_2246.SHORT_GRASS.asItem()));
		assertEquals(2999, AmethystToolCharge.getCharge(hoe));
		assertEquals(1, hoe.method_7919(), "only the base till wears the hoe");
		// Six fall particles: eight neighbours minus the stone cell and the covered cell.
		assertEquals(6, fallParticles(t));

		// With no charge the hoe tills the clicked block only.
		hoe.method_57379(ModComponents.AMETHYST_CHARGE, 0);
		t.fill(p(10, 0, 0), p(11, 0, 0), class_2246.field_10219.method_9564());
		t.use(p(10, 0, 0), UP);
		// Without charge only the clicked grass at x 10 is tilled; x 11 stays grass.
		assertEquals(class_2246.field_10362, at(t, 10, 0, 0));
		assertEquals(class_2246.field_10219, at(t, 11, 0, 0));

		// Neighbours inside the protected area around spawn stay as they are.
		hoe.method_57381(ModComponents.AMETHYST_CHARGE);
		t.world.spawnProtection = 21;
		t.fill(p(20, 0, -1), p(22, 0, 1), class_2246.field_10219.method_9564());
		t.use(p(21, 0, 0), UP);
		for (class_2338 pos : class_2338.method_10097(p(20, 0, -1), p(22, 0, 1))) {
			// The x 20 row stays grass as protected, while x 21 and 22, the clicked one included,
			// become farmland.
			assertEquals(pos.method_10263() == 20 ? class_2246.field_10219 : class_2246.field_10362, t.world.method_8320(pos).method_26204(), pos.toString());
		}
	}
}
