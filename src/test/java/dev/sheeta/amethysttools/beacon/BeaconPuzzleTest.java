/*
 * Drives the amethyst beacon puzzle end to end in test worlds. geode builds an amethyst shell with
 * budding blocks, a beacon on a pillar and a cluster above it. puzzle ticks once so the beacon
 * sets up its goal, and puts tinted glass there. store hands a tool into the goal, and solve
 * places reflectors along a breadth-first route that reaches the goal with exactly the required
 * reflections. The tests cover when a puzzle appears and when it is retried, how the stored tool
 * is kept or dropped, evolution of the tool and spending of the beacon, failure logging, and save
 * and load.
 */
package dev.sheeta.amethysttools.beacon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import dev.sheeta.amethysttools.TestWorld;
import dev.sheeta.amethysttools.item.AmethystToolCharge;
import dev.sheeta.amethysttools.item.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3341;
import net.minecraft.class_5542;
import net.minecraft.class_7225;

import org.junit.jupiter.api.Test;

class BeaconPuzzleTest {
	/** The beacon stands on an amethyst pillar at the geode's middle height (bounds y 59..68). */
	static final class_2338 B = new class_2338(0, 63, 0);
	/**
	 * The twelfth and last entry of geode's budding list, so geode(11) leaves exactly this cell as
	 * plain amethyst.
	 */
	static final class_2338 LAST_BUDDING = new class_2338(0, 67, -3);
	static final class_2680 AIR = class_2246.field_10124.method_9564();
	static final class_2680 AMETHYST = class_2246.field_27159.method_9564();
	/**
	 * Registry lookup passed to every block entity save and load call here.
	 */
	static final class_7225.class_7874 LOOKUP = new class_7225.class_7874();
	static final class_2350 UP = class_2350.field_11036;
	// The reflect table as the ray meets it: medium, large, cluster rows over columns E, W, U, D, S, N
	static final List<class_2350> COLUMNS = List.of(class_2350.field_11034, class_2350.field_11039, UP, class_2350.field_11033, class_2350.field_11035, class_2350.field_11043);
	/**
	 * Row is the reflector stage (0 medium, 1 large, 2 cluster), column is the COLUMNS index of
	 * the incoming heading, and the value is the COLUMNS index of the outgoing heading. For
	 * example, a ray going up (index 2) into a medium bud leaves by TURNS[0][2] = 4, south, while
	 * a cluster sends it back down (TURNS[2][2] = 3).
	 */
	static final int[][] TURNS = {{2, 3, 4, 5, 0, 1}, {4, 5, 0, 1, 2, 3}, {1, 0, 3, 2, 5, 4}};
	/**
	 * STAGES[i] is the block that solve places for TURNS row i.
	 */
	static final class_2248[] STAGES = {class_2246.field_27163, class_2246.field_27162, class_2246.field_27161};

	/** An amethyst box with a 5 x 6 x 5 hollow, budding amethyst in its inner layer, the beacon and its activator cluster. */
	static TestWorld geode(int budding) {
		TestWorld t = new TestWorld();
		// Solid amethyst from -4..4 in x and z and 59..68 in y; these bounds are what the beacon
		// reports as its geode.
		t.fill(new class_2338(-4, 59, -4), new class_2338(4, 68, 4), AMETHYST);
		// Hollow from -2..2 in x and z and 61..66 in y, leaving a two-block shell on every side.
		t.fill(new class_2338(-2, 61, -2), new class_2338(2, 66, 2), AIR);
		// The pillar runs from the hollow's floor at y 61 up to the cell just below the beacon, y
		// 62.
		t.fill(new class_2338(0, 61, 0), B.method_10074(), AMETHYST);
		int[] corners = {-3, 3};
		List<class_2338> buds = new ArrayList<>();
		// Eight budding cells sit at the inner-layer corners (x and z ±3, y 60 and 67), and four
		// more at y 67 bring the list to 12.
		for (int y : new int[] {60, 67}) {
			for (int x : corners) {
				for (int z : corners) {
					buds.add(new class_2338(x, y, z));
				}
			}
		}
		buds.addAll(List.of(new class_2338(3, 67, 0), new class_2338(-3, 67, 0), new class_2338(0, 67, 3), LAST_BUDDING));
		// Only the first `budding` cells become budding amethyst; a count over 12 makes subList
		// throw.
		buds.subList(0, budding).forEach(pos -> t.set(pos, class_2246.field_27160.method_9564()));
		t.set(B, class_2246.BEACON.method_9564());
		t.set(B.method_10084(), class_2246.field_27161.method_9564());
		return t;
	}

	/** A geode whose beacon has had its first tick, with tinted glass put at the goal. */
	static TestWorld puzzle() {
		TestWorld t = geode(12);
		// The puzzle is only made on the beacon's next tick, so the goal is read after this tick.
		t.tick(1);
		// The goal cell is air once the puzzle exists; putting glass there lets store use it.
		t.set(state(t).getGoalBlockPos(), class_2246.field_27115.method_9564());
		return t;
	}

	static AmethystBeaconState state(TestWorld t) {
		return state(t, B);
	}

	static AmethystBeaconState state(TestWorld t, class_2338 pos) {
		// The cast throws if the block entity at pos is not a beacon carrying the mixin's access
		// interface.
		return ((AmethystBeaconAccess) t.world.method_8321(pos)).amethysttools$getState();
	}

	static class_1799 store(TestWorld t, class_1799 tool) {
		t.hold(tool);
		// Fails the calling test unless the use returns field_5812. The same stack object is
		// returned, so callers can check what was taken from it.
		assertEquals(class_1269.field_5812, t.use(state(t).getGoalBlockPos(), UP));
		return tool;
	}

	/** Stacks lying in the world: the goal display, or the dropped ones. */
	static List<class_1799> items(TestWorld t, boolean display, class_1792 item) {
		// Matches item entities by tag: with display true it keeps only those tagged as the goal
		// display, otherwise only untagged ones, and in both cases only stacks of the given item.
		return t.world.entities().stream()
				.filter(e -> e instanceof class_1542 i && i.method_5752().contains("amethysttools_goal_item_display") == display && i.getStack().method_7909() == item)
				.map(e -> ((class_1542) e).getStack()).toList();
	}

	/**
	 * pos is the cell the ray is in, dir the heading it leaves with, reflections the turns so far,
	 * prev the link back for rebuilding the route, and stage -1 for a straight pass or 0..2 for
	 * the reflector placed at pos.
	 */
	record Step(class_2338 pos, class_2350 dir, int reflections, Step prev, int stage) {
	}

	/** Sets reflectors, facing the ray, along a shortest route with the required reflections; returns their cells. */
	static List<class_2338> solve(TestWorld t) {
		AmethystBeaconState s = state(t);
		// The search starts at the activator cluster heading up; because it has no prev, the
		// rebuild loop never replaces that cluster.
		ArrayDeque<Step> queue = new ArrayDeque<>(List.of(new Step(B.method_10084(), UP, 0, null, -1)));
		// The key is cell, heading and reflection count, so one cell may be queued again with a
		// different count. Breadth-first order gives a route with the fewest cells.
		Set<List<Object>> seen = new HashSet<>();
		while (!queue.isEmpty()) {
			Step step = queue.poll();
			class_2338 next = step.pos().method_10093(step.dir());
			// The goal holds glass, so reaching it is tested before the air check below would stop
			// the ray.
			if (next.equals(s.getGoalBlockPos()) && step.reflections() == s.getRequiredReflections()) {
				List<class_2338> placed = new ArrayList<>();
				// Walks back from the last step to the one after the start. Each reflector faces
				// opposite the incoming heading, that is, toward the ray. The returned list
				// therefore starts at the goal end of the route.
				for (Step r = step; r.prev() != null; r = r.prev()) {
					if (r.stage() >= 0) {
						t.set(r.pos(), STAGES[r.stage()].method_9564().method_11657(class_5542.field_27087, r.prev().dir().method_10153()));
						placed.add(r.pos());
					}
				}
				return placed;
			}
			// Any non-air cell, such as the geode shell or the beacon pillar, ends this branch.
			if (!t.world.method_8320(next).method_26215()) {
				continue;
			}
			// A straight pass (stage -1) is always tried. The three reflector stages are tried
			// only while reflections are below the required count, so routes can never have too
			// many.
			for (int stage = -1; stage < (step.reflections() < s.getRequiredReflections() ? 3 : 0); stage++) {
				class_2350 dir = stage < 0 ? step.dir() : COLUMNS.get(TURNS[stage][COLUMNS.indexOf(step.dir())]);
				int reflections = step.reflections() + (stage < 0 ? 0 : 1);
				if (seen.add(List.of(next, dir, reflections))) {
					queue.add(new Step(next, dir, reflections, step, stage));
				}
			}
		}
		// fail throws, so nothing is returned here; its generic return type only satisfies the
		// method signature.
		return fail("no route");
	}

	@Test
	void beaconInGeodeGetsPuzzleOnItsNextTick() {
		TestWorld t = geode(12);
		// A second geode built the same way gives a second beacon at the same position.
		TestWorld same = geode(12);
		t.tick(1);
		AmethystBeaconState s = state(t);
		// The seed is worked out here from the beacon's packed position and the world's seed.
		// Reflections then fall in 4..6 and the distance is an even number in 10..18. For seed 7
		// that gives 4 + 1 = 5 reflections and 10 + 2·1 = 12. For seed -7, integer division gives
		// -1 and floorMod(-1, 5) = 4, so the distance is 18.
		int seed = Long.hashCode(B.method_10063() * 31L + t.world.method_8412());
		assertEquals(4 + Math.floorMod(seed, 3), s.getRequiredReflections());
		assertEquals(10 + 2 * Math.floorMod(seed / 4, 5), s.getMaxDistance());
		// The bounds are exactly the amethyst box that geode fills.
		assertEquals(new class_3341(-4, 59, -4, 4, 68, 4), s.getGeodeBounds());
		assertTrue(t.world.method_8320(s.getGoalBlockPos()).method_26215());
		assertEquals(s.getGoalBlockPos(), state(same).getGoalBlockPos());
	}

	@Test
	void noPuzzleWithoutGeodeActivatorOrPlacementAndRetryAfterCooldown() {
		// Four cases are set up: too few budding cells, no activator cluster, stone under the
		// beacon, and the beacon raised one cell with its cluster above.
		TestWorld few = geode(11);
		TestWorld noCluster = geode(12);
		noCluster.set(B.method_10084(), AIR);
		TestWorld onStone = geode(12);
		onStone.set(B.method_10074(), class_2246.STONE.method_9564());
		TestWorld high = geode(12);
		high.set(B, AMETHYST);
		high.set(B.method_10084(), class_2246.BEACON.method_9564());
		high.set(B.method_10069(0, 2, 0), class_2246.field_27161.method_9564());
		// Only few is ticked, yet all four beacons are read afterwards. The later noCluster check
		// shows that ticking one TestWorld also ticks the others.
		few.tick(1);
		for (AmethystBeaconState s : List.of(state(few), state(noCluster), state(onStone), state(high, B.method_10084()))) {
			assertFalse(s.hasPuzzle());
		}
		few.set(LAST_BUDDING, class_2246.field_27160.method_9564());
		noCluster.set(B.method_10084(), class_2246.field_27161.method_9564());
		// This second tick gives noCluster its puzzle at once, so a missing cluster does not start
		// a wait.
		few.tick(1);
		assertTrue(state(noCluster).hasPuzzle());
		// The geode failure on few's first tick starts a wait: ticks two to five pass without a
		// puzzle, and the retry on tick six succeeds.
		few.tick(3);
		assertFalse(state(few).hasPuzzle());
		few.tick(1);
		assertTrue(state(few).hasPuzzle());
	}

	@Test
	void netheriteToolUsedOnGoalGlassIsStoredOnce() {
		TestWorld t = puzzle();
		class_2338 goal = state(t).getGoalBlockPos();
		// Two tools are held but only one is taken: the count drops from 2 to 1.
		class_1799 held = store(t, new class_1799(class_1802.field_22024, 2));
		assertEquals(1, held.method_7947());
		assertEquals(class_1802.field_22024, state(t).getGoalItem().method_7909());
		List<class_1799> display = items(t, true, class_1802.field_22024);
		assertEquals(1, display.size());
		// A second use with a tool already stored still reports field_5812, but takes nothing and
		// adds no second display.
		assertEquals(class_1269.field_5812, t.use(goal, UP));
		assertEquals(1, held.method_7947());
		assertEquals(display, items(t, true, class_1802.field_22024));
	}

	@Test
	void storedToolIsHandledByTheGameOrDroppedNeverLost() {
		TestWorld t = puzzle();
		class_2338 goal = state(t).getGoalBlockPos();
		store(t, new class_1799(class_1802.field_22025));
		t.hold(new class_1799(class_2246.STONE.asItem()));
		// Any other held item is answered with field_5812 while a tool is stored.
		assertEquals(class_1269.field_5812, t.use(goal, UP));
		t.player.setSneaking(true);
		// Sneaking gets field_5811 instead.
		assertEquals(class_1269.field_5811, t.use(goal, UP));
		// Breaking the goal glass drops the stored tool as an ordinary item and removes its
		// display.
		t.breakBlock(goal, UP);
		assertFalse(state(t).hasGoalItem());
		assertEquals(1, items(t, false, class_1802.field_22025).size());
		assertTrue(items(t, true, class_1802.field_22025).isEmpty());
		t.set(goal, class_2246.field_27115.method_9564());
		store(t, new class_1799(class_1802.field_22025));
		// Removing the activator ends the puzzle on the next tick and drops the tool stored here,
		// the second drop.
		t.set(B.method_10084(), AIR);
		t.tick(1);
		assertFalse(state(t).hasPuzzle());
		assertEquals(2, items(t, false, class_1802.field_22025).size());
		// The goal cell is cleared to air before the cluster returns, since a new puzzle is only
		// set up with an empty goal.
		t.set(goal, AIR);
		t.set(B.method_10084(), class_2246.field_27161.method_9564());
		t.tick(1);
		t.set(goal, class_2246.field_27115.method_9564());
		store(t, new class_1799(class_1802.field_22025));
		// Breaking the beacon itself drops the third stored tool.
		t.breakBlock(B, UP);
		assertEquals(3, items(t, false, class_1802.field_22025).size());
	}

	@Test
	void solvedRouteEvolvesStoredToolAndConsumesBeacon() {
		TestWorld t = puzzle();
		class_2338 goal = state(t).getGoalBlockPos();
		class_1799 tool = new class_1799(class_1802.field_22024);
		// Damage of 5 is set so the test can check it is carried over to the evolved tool.
		tool.method_7974(5);
		store(t, tool);
		List<class_2338> reflectors = solve(t);
		// The route has to stay complete for 200 ticks: after 199 the tool is still stored, and
		// the next tick evolves it.
		t.tick(199);
		assertTrue(state(t).hasGoalItem());
		t.tick(1);
		List<class_1799> evolved = items(t, false, ModItems.AMETHYST_PICKAXE);
		assertEquals(1, evolved.size());
		// The evolved pickaxe arrives with a charge of 3000 and keeps damage 5.
		assertEquals(3000, AmethystToolCharge.getCharge(evolved.get(0)));
		assertEquals(5, evolved.get(0).method_7919());
		List<class_2338> broken = new ArrayList<>(reflectors);
		// Finishing removes every reflector, the goal glass and the activator cluster.
		broken.addAll(List.of(goal, B.method_10084()));
		broken.forEach(pos -> assertTrue(t.world.method_8320(pos).method_26215()));
		assertTrue(t.world.method_8321(B).save(LOOKUP).method_10577("amethysttools_consumed"));
		t.world.method_17983().save();
		// The world's saved data lists the spent beacon by its packed position under
		// "consumed_beacons".
		assertArrayEquals(new long[] {B.method_10063()}, t.world.method_17983().savedNbt("amethysttools_beacons").method_10565("consumed_beacons"));
		// A new beacon at the same place, after the saved data is read back, stays spent.
		t.world.method_17983().unload();
		t.set(B, AIR);
		t.set(B, class_2246.BEACON.method_9564());
		t.set(B.method_10084(), class_2246.field_27161.method_9564());
		int particles = t.world.particles.size();
		// Six ticks are enough to pass the five-tick retry gap seen earlier, but the beacon stays
		// spent and makes no particles.
		t.tick(6);
		assertTrue(state(t).isConsumed());
		assertFalse(state(t).hasPuzzle());
		assertEquals(particles, t.world.particles.size());
	}

	@Test
	void brokenRouteLogsOnceAndRestartsTheCount() {
		TestWorld t = puzzle();
		store(t, new class_1799(class_1802.field_22026));
		// This takes the first cell of solve's list, the reflector next to the goal, and its state
		// is kept so it can be put back later.
		class_2338 first = solve(t).get(0);
		class_2680 reflector = t.world.method_8320(first);
		// The route breaks partway through the 200-tick count.
		t.tick(150);
		t.set(first, AIR);
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// stderr is captured for three ticks with the route broken; the finally block restores it
		// even if a tick throws.
		System.setErr(new PrintStream(log, true));
		try {
			t.tick(3);
		} finally {
			System.setErr(err);
		}
		// Splitting with limit -1 keeps trailing pieces, so pieces minus one counts "result=fail"
		// exactly: one line for three broken ticks.
		assertEquals(1, log.toString().split("result=fail", -1).length - 1, log.toString());
		t.set(first, reflector);
		// With the reflector back, 199 ticks are still not enough, so the count started again
		// rather than going on from 150.
		t.tick(199);
		assertTrue(state(t).hasGoalItem());
		t.tick(1);
		assertEquals(1, items(t, false, ModItems.AMETHYST_HOE).size());
	}

	@Test
	void beaconSavesPuzzleToolAndConsumedFlag() {
		TestWorld t = puzzle();
		class_1799 tool = new class_1799(class_1802.field_22023);
		tool.method_7974(7);
		store(t, tool);
		// The saved NBT is loaded into a beacon in a separate world at the same position.
		class_2487 nbt = t.world.method_8321(B).save(LOOKUP);
		TestWorld other = new TestWorld();
		other.set(B, class_2246.BEACON.method_9564());
		other.world.method_8321(B).load(nbt, LOOKUP);
		AmethystBeaconState a = state(t);
		AmethystBeaconState b = state(other);
		// Bounds, goal, seed, reflections and distance all survive the round trip.
		assertEquals(List.of(a.getGeodeBounds(), a.getGoalBlockPos(), a.getPuzzleSeed(), a.getRequiredReflections(), a.getMaxDistance()),
				List.of(b.getGeodeBounds(), b.getGoalBlockPos(), b.getPuzzleSeed(), b.getRequiredReflections(), b.getMaxDistance()));
		assertEquals(class_1802.field_22023, b.getGoalItem().method_7909());
		// The stored tool keeps its item and damage.
		assertEquals(7, b.getGoalItem().method_7919());
		assertFalse(b.isConsumed());
		// Saved as consumed and without a tool: loading clears the tool, and the beacon's tick records it in the world's saved data.
		nbt.method_10556("amethysttools_consumed", true);
		nbt.method_10551("amethysttools_goal_item");
		// Loading again into the same block entity is read through the same state object b, so its
		// tool is cleared in place.
		other.world.method_8321(B).load(nbt, LOOKUP);
		assertFalse(b.hasGoalItem());
		// The loaded consumed flag reaches the world's saved data only after the beacon ticks.
		other.tick(1);
		other.world.method_17983().save();
		assertArrayEquals(new long[] {B.method_10063()}, other.world.method_17983().savedNbt("amethysttools_beacons").method_10565("consumed_beacons"));
	}
}
