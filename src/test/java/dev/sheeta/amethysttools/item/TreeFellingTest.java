/*
 * Tests that breaking the base log of a natural tree with the amethyst axe fells the whole tree
 * over later ticks, and the cases where only the clicked log goes. tree() builds one fixed oak and
 * returns its 28 log positions, count() counts one block over a box around it, and charge() reads
 * the axe's charge. Each test builds a fresh TestWorld, breaks BASE, ticks, then compares logs,
 * leaves, dropped items, charge and durability.
 */
package dev.sheeta.amethysttools.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.sheeta.amethysttools.TestWorld;
import dev.sheeta.amethysttools.component.ModComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2680;

import org.junit.jupiter.api.Test;

class TreeFellingTest {
	private static final class_2680 LOG = class_2246.OAK_LOG.method_9564();
	private static final class_2338 BASE = new class_2338(0, 1, 0);

	private static class_2680 leaf(int distance) {
		return class_2246.field_10503.method_9564().method_11657(class_2397.field_11199, distance);
	}

	/** A trunk of 16 on grass, four branches of 3 at y 12 (28 logs), and oak leaves at their distance 1..6 around the crown. */
	private static List<class_2338> tree(TestWorld t) {
		t.fill(new class_2338(-5, 0, -5), new class_2338(5, 0, 5), class_2246.field_10219.method_9564());
		List<class_2338> logs = new ArrayList<>();
		for (int y = 1; y <= 16; y++) {
			logs.add(new class_2338(0, y, 0));
		}
		for (class_2350 side : new class_2350[] {class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034}) {
			for (int i = 1; i <= 3; i++) {
				// Each side adds the three positions 1 to 3 out from the trunk log at y 12, so 16
				// + 4 × 3 = 28 logs.
				logs.add(new class_2338(0, 12, 0).method_10079(side, i));
			}
		}
		logs.forEach(pos -> t.set(pos, LOG));
		for (class_2338 pos : class_2338.method_10097(new class_2338(-4, 10, -4), new class_2338(4, 19, 4))) {
			// A position's distance is its smallest taxicab distance to any log; 0 is a log itself
			// and more than 6 is left empty, so (0,17,0) above the top gets distance 1.
			int distance = logs.stream().mapToInt(log -> Math.abs(log.method_10263() - pos.method_10263())
					+ Math.abs(log.method_10264() - pos.method_10264()) + Math.abs(log.method_10260() - pos.method_10260())).min().getAsInt();
			if (distance >= 1 && distance <= 6) {
				t.set(pos, leaf(distance));
			}
		}
		return logs;
	}

	private static int count(TestWorld t, class_2248 block) {
		int n = 0;
		// This box reaches past the 11×11 floor and the leaves, which end at y 19, so every block
		// of the tree is counted.
		for (class_2338 pos : class_2338.method_10097(new class_2338(-6, 0, -6), new class_2338(6, 22, 6))) {
			n += t.world.method_8320(pos).method_27852(block) ? 1 : 0;
		}
		return n;
	}

	private static int charge(class_1799 axe) {
		Integer charge = axe.method_57824(ModComponents.AMETHYST_CHARGE);
		return charge == null ? 3000 : charge;
	}

	@Test
	void brokenLogOfNaturalTreeFellsTheWholeTree() {
		TestWorld t = new TestWorld();
		tree(t);
		t.hold(new class_1799(ModItems.AMETHYST_AXE, 1));

		t.breakBlock(BASE, class_2350.field_11043);
		t.tick(6);

		assertEquals(0, count(t, class_2246.OAK_LOG));
		assertEquals(0, count(t, class_2246.field_10503));
		// One dropped item entity per log, the clicked one included, so all 28 logs drop.
		assertEquals(28, t.world.entities().stream().filter(e -> e instanceof class_1542 item
				&& item.getStack().method_7909() == class_2246.OAK_LOG.asItem()).count());
	}

	@Test
	void phasesOfTwentyFiveLogsFiveTicksApartEachPayChargeAndLaterOnesDurability() {
		TestWorld t = new TestWorld();
		tree(t);
		class_2338 aboveTop = new class_2338(0, 17, 0);
		class_2338 placed = new class_2338(4, 12, 0);
		t.set(placed, leaf(1).method_11657(class_2397.field_11200, true));
		class_1799 axe = new class_1799(ModItems.AMETHYST_AXE, 1);
		t.hold(axe);

		t.breakBlock(BASE, class_2350.field_11043);
		assertEquals(27, count(t, class_2246.OAK_LOG), "queued, nothing broken before a tick");
		assertEquals(2999, charge(axe), "the first phase is paid when queued");
		assertEquals(1, axe.method_7919(), "only the axe's own wear for the clicked log");

		// The first phase is the clicked log plus 24 more, 25 in all, so this tick leaves 28 − 25
		// = 3.
		t.tick(1);
		// The three logs farthest from the clicked one (the top of the trunk) are the second phase, with the leaves nearest them.
		assertEquals(3, count(t, class_2246.OAK_LOG));
		assertEquals(LOG, t.world.method_8320(new class_2338(0, 16, 0)));
		assertEquals(leaf(1), t.world.method_8320(aboveTop));
		// (1,11,1) lies by the broken logs and is field_10124 already, while (0,16,0) and the leaf
		// above it belong to the waiting phase.
		assertEquals(class_2246.field_10124, t.world.method_8320(new class_2338(1, 11, 1)).method_26204());
		assertEquals(1, axe.method_7919(), "the first phase costs no durability");

		t.tick(4);
		assertEquals(3, count(t, class_2246.OAK_LOG), "four ticks of waiting");
		assertEquals(2999, charge(axe));

		// The second phase runs five ticks after the first, breaks the last 3 logs and pays one
		// charge (2999 → 2998) and one durability (damage 1 → 2).
		t.tick(1);
		assertEquals(0, count(t, class_2246.OAK_LOG));
		assertEquals(class_2246.field_10124, t.world.method_8320(aboveTop).method_26204());
		assertEquals(2998, charge(axe));
		assertEquals(2, axe.method_7919());
		assertEquals(1, count(t, class_2246.field_10503), "a persistent (placed) leaf stays");

		t.tick(10);
		assertEquals(2998, charge(axe), "the task is done");
	}

	@Test
	void onlyTheClickedLogWithoutATreeOrCharge() {
		// Each case sets up one world; in all of them the break must remove just the clicked log
		// and leave leaves and charge as they were.
		List<Consumer<TestWorld>> cases = List.of(
				// a single log in a bush of leaves
				t -> {
					t.set(BASE.method_10074(), class_2246.field_10219.method_9564());
					t.set(BASE, LOG);
					for (class_2350 side : class_2350.values()) {
						if (side != class_2350.field_11033) {
							t.set(BASE.method_10093(side), leaf(1));
						}
					}
				},
				// man-made: a log pillar set in planks on a planks floor, under a roof of oak leaves
				t -> {
					t.fill(new class_2338(-2, 0, -2), new class_2338(2, 0, 2), class_2246.OAK_PLANKS.method_9564());
					for (int y = 1; y <= 3; y++) {
						t.set(new class_2338(0, y, 0), LOG);
						for (class_2350 side : new class_2350[] {class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034}) {
							t.set(new class_2338(0, y, 0).method_10093(side), class_2246.OAK_PLANKS.method_9564());
						}
					}
					for (class_2338 pos : class_2338.method_10097(new class_2338(-1, 4, -1), new class_2338(1, 4, 1))) {
						// A 3×3 roof at y 4 whose distance rises from 1 in the middle to 2 at the
						// edges and 3 at the corners.
						t.set(pos, leaf(1 + Math.abs(pos.method_10263()) + Math.abs(pos.method_10260())));
					}
				},
				// a natural tree, but the axe has no charge
				t -> {
					tree(t);
					// Set after hold() and before the counts, so charge 0 is also the value the
					// case expects to keep.
					t.player.getEquippedStack(class_1304.field_6173).method_57379(ModComponents.AMETHYST_CHARGE, 0);
				},
				// a natural tree, but the player sneaks
				t -> {
					tree(t);
					t.player.setSneaking(true);
				});
		for (int i = 0; i < cases.size(); i++) {
			// A fresh world and axe for every case, so blocks and charge never carry over between
			// cases.
			TestWorld t = new TestWorld();
			t.hold(new class_1799(ModItems.AMETHYST_AXE, 1));
			cases.get(i).accept(t);
			int logs = count(t, class_2246.OAK_LOG);
			int leaves = count(t, class_2246.field_10503);
			int charge = charge(t.player.getEquippedStack(class_1304.field_6173));

			t.breakBlock(BASE, class_2350.field_11043);
			// Twelve ticks span more than two five-tick gaps, so a felling would have shown.
			t.tick(12);

			assertEquals(logs - 1, count(t, class_2246.OAK_LOG), "case " + i);
			assertEquals(leaves, count(t, class_2246.field_10503), "case " + i);
			assertEquals(charge, charge(t.player.getEquippedStack(class_1304.field_6173)), "case " + i);
		}
	}
}
