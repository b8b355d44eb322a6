/*
 * Runs one beacon's amethyst light puzzle on each call to tick, using the block at
 * beaconPos.method_10084() as the activator. With no puzzle stored, it bounds a geode from nearby
 * field_27160 blocks and derives a reflection count and a distance budget from a seed. It then
 * uses a best-first reverse search to pick a goal cell that a ray could reach. Each later tick it
 * traces the real ray forward through placed reflectors, draws it with particles and logs a
 * summary line when its signature changes. A success held for REQUIRED_SUCCESS_TICKS evolves the
 * stored item, marks the beacon consumed in both AmethystBeaconState and AmethystBeaconWorldState,
 * and breaks the reflectors the ray used.
 */
package dev.sheeta.amethysttools.beacon;

import dev.sheeta.amethysttools.AmethystToolsMod;
import dev.sheeta.amethysttools.item.AmethystToolCharge;
import dev.sheeta.amethysttools.item.ModItems;
import dev.sheeta.amethysttools.particle.GlowingDustParticleEffect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2580;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5542;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Holds only static methods and constants; the private constructor prevents instances.
 */
public final class AmethystBeaconTicker {
    /**
     * Key in a stack's custom data component; a true boolean under it marks the stack as already
     * evolved, which isValidEvolutionTarget rejects.
     */
    private static final String EVOLVED_TAG = "amethysttools_evolved_placeholder";
    /**
     * Half-width of the cube searched for budding blocks: 8 each way gives a 17 by 17 by 17 cube,
     * 4913 cells per scan.
     */
    private static final int GEODE_SCAN_RADIUS = 8;
    /**
     * A scan that finds fewer field_27160 blocks than this yields no geode.
     */
    private static final int MIN_BUDDING_AMETHYST = 12;
    /**
     * Cooldown passed to markGeodeScanFailure after a failed scan, placement check or goal search,
     * so the costly setup is not repeated every tick.
     */
    private static final int GEODE_SCAN_COOLDOWN_TICKS = 5;
    /**
     * Interval passed to markInsideGeodeWatch between player position checks.
     */
    private static final int INSIDE_GEODE_WATCH_INTERVAL_TICKS = 5;
    /**
     * Threshold on the count returned by advanceSuccessProgress at which the stored item evolves.
     */
    private static final int REQUIRED_SUCCESS_TICKS = 200;
    /**
     * Gap between particles along a ray segment; the solved ray uses the finer
     * SUCCESS_RAY_SPACING.
     */
    private static final double NORMAL_RAY_SPACING = 0.5D;
    private static final double SUCCESS_RAY_SPACING = 0.25D;
    /**
     * baseDistance is this minimum plus BASE_DISTANCE_STEP times one of BASE_DISTANCE_VARIANTS
     * values, giving 10, 12, 14, 16 or 18.
     */
    private static final int BASE_DISTANCE_MIN = 10;
    private static final int BASE_DISTANCE_STEP = 2;
    private static final int BASE_DISTANCE_VARIANTS = 5;
    /**
     * Extra distance granted per small-bud pass-through, both in trace and in the reverse search's
     * per-path limit.
     */
    private static final int SMALL_BUD_RANGE_BONUS = 6;
    /**
     * Cap on small-bud passes per reverse path; with the bonus it raises the search's distance cap
     * by up to 6 times 3, which is 18.
     */
    private static final int MAX_SMALL_BUD_PASSES_IN_SEARCH = 3;
    /**
     * Only this many of the highest-scoring goal cells are handed to the reverse search.
     */
    private static final int MAX_GOAL_CANDIDATES = 96;
    /**
     * STRICT and NORMAL searches try only candidates below these indices in the sorted list, while
     * RELAXED may try all 96.
     */
    private static final int STRICT_CANDIDATE_LIMIT = 24;
    private static final int NORMAL_CANDIDATE_LIMIT = 48;
    private static final int RELAXED_CANDIDATE_LIMIT = MAX_GOAL_CANDIDATES;
    /**
     * Poll budgets per candidate for each SearchMode; stale queue entries count against the budget
     * too.
     */
    private static final int VISITS_PER_CANDIDATE_STRICT = 3000;
    private static final int VISITS_PER_CANDIDATE_NORMAL = 4000;
    private static final int VISITS_PER_CANDIDATE_RELAXED = 5000;
    /**
     * Tag added to the item entity that shows the stored goal item; findGoalItemDisplay finds
     * displays by looking for it in method_5752.
     */
    private static final String GOAL_ITEM_DISPLAY_TAG = "amethysttools_goal_item_display";
    /**
     * Dimensions of the box around the goal cell's centre that is searched for display entities.
     */
    private static final double GOAL_ITEM_DISPLAY_SEARCH_SIZE = 2.5D;
    /**
     * Horizontal radius of the six orbiting goal-marker particles.
     */
    private static final float GOAL_MARKER_RADIUS = 0.72F;
    /**
     * Colour of a ray segment before any reflection; mixRayColor blends it toward WHITE_RAY_COLOR
     * as reflections progress.
     */
    private static final Vector3f BASE_RAY_COLOR = new Vector3f(0.72F, 0.52F, 0.95F);
    private static final Vector3f WHITE_RAY_COLOR = new Vector3f(1.0F, 1.0F, 1.0F);
    private static final Vector3f GOAL_MARKER_COLOR = new Vector3f(0.86F, 0.74F, 1.0F);
    /**
     * Cached class_2350.values(), used for neighbour loops and indexed by the spark animation; its
     * order is the enum's, not the order directionToIndex uses for REFLECT_TABLE.
     */
    private static final class_2350[] DIRECTIONS = class_2350.values();
    // One row per reflector stage (small, medium, large, cluster): incoming direction index -> outgoing direction index
    private static final int[][] REFLECT_TABLE = {
            {0, 1, 2, 3, 4, 5},
            {2, 3, 4, 5, 0, 1},
            {4, 5, 0, 1, 2, 3},
            {1, 0, 3, 2, 5, 4}
    };
    /**
     * The items accepted as evolution targets; evolveGoalIfNeeded replaces the stored one with
     * ModItems.getEvolvedItem of it.
     */
    private static final List<class_1792> NETHERITE_TOOLS = List.of(
            class_1802.field_22024,
            class_1802.field_22025,
            class_1802.field_22023,
            class_1802.field_22026
    );

    private AmethystBeaconTicker() {
    }

    /**
     * The early returns are ordered so that consumption overrides everything, then a missing
     * activator clears everything, and only then is a puzzle set up if none is stored. Each setup
     * failure records a scan failure for the cooldown and clears success progress, leaving no
     * puzzle, so the next allowed tick scans again.
     */
    public static void tick(class_3218 world, class_2338 beaconPos, class_2580 beacon, AmethystBeaconState state) {
        // Copies the consumed flag from the state into the world record; the next check copies it
        // back the other way, so the two agree whichever one was set.
        if (state.isConsumed()) {
            AmethystBeaconWorldState.get(world).markConsumed(beaconPos);
            return;
        }
        // The flag restored from the world record is stored in the state, and the beacon is
        // flagged as changed through markBeaconChanged.
        if (AmethystBeaconWorldState.get(world).isConsumed(beaconPos)) {
            state.setConsumed(true);
            markBeaconChanged(world, beaconPos, beacon);
            return;
        }

        // Removing the activator abandons the puzzle, handing any stored item back as a drop at
        // the goal cell before the state is reset.
        if (!hasActivatorCluster(world, beaconPos)) {
            dropStoredGoalItem(world, state);
            state.reset();
            return;
        }

        if (!state.hasPuzzle()) {
            // Gated by the cooldown that markGeodeScanFailure records, so a failing beacon scans
            // at most once per GEODE_SCAN_COOLDOWN_TICKS.
            if (!state.canAttemptGeodeScan(world.method_8510())) {
                return;
            }

            class_3341 geodeBounds = detectGeodeBounds(world, beaconPos);
            if (geodeBounds == null) {
                state.markGeodeScanFailure(world.method_8510(), GEODE_SCAN_COOLDOWN_TICKS);
                state.resetSuccessProgress();
                return;
            }

            if (!isValidBeaconPlacement(world, geodeBounds, beaconPos)) {
                state.markGeodeScanFailure(world.method_8510(), GEODE_SCAN_COOLDOWN_TICKS);
                state.resetSuccessProgress();
                return;
            }

            // The seed depends only on the beacon position's method_10063 value and
            // world.method_8412, so setting up the same beacon again gives the same puzzle for the
            // same geode.
            int puzzleSeed = Long.hashCode(beaconPos.method_10063() * 31L + world.method_8412());
            // floorMod keeps results non-negative for negative seeds. For example, seed -7 gives 4
            // + 2 = 6 reflections; -7 / 4 truncates to -1 and floorMod(-1, 5) = 4, so baseDistance
            // = 10 + 4 * 2 = 18.
            int requiredReflections = 4 + Math.floorMod(puzzleSeed, 3);
            int baseDistance = BASE_DISTANCE_MIN + Math.floorMod(puzzleSeed / 4, BASE_DISTANCE_VARIANTS) * BASE_DISTANCE_STEP;
            // Null means no candidate was solved in any SearchMode within its visit budget.
            GoalSolution goalSolution = chooseGoal(world, beaconPos, geodeBounds, puzzleSeed, requiredReflections, baseDistance);
            if (goalSolution == null) {
                state.markGeodeScanFailure(world.method_8510(), GEODE_SCAN_COOLDOWN_TICKS);
                state.resetSuccessProgress();
                return;
            }

            // Only the goal position is kept from the solution; the path the reverse search found
            // is discarded.
            state.setPuzzle(geodeBounds, puzzleSeed, requiredReflections, baseDistance, goalSolution.blockPos());
            markBeaconChanged(world, beaconPos, beacon);
        }

        // A stored puzzle whose bounds do not contain the activator cell is dropped; the player
        // watch runs before that return, so it still runs on that tick.
        boolean insideGeode = state.getGeodeBounds().method_14662(beaconPos.method_10084());
        watchInsideGeodeIfNeeded(world, state, world.method_8510());
        if (!insideGeode) {
            dropStoredGoalItem(world, state);
            state.reset();
            return;
        }
        // Placement is re-checked on every tick because the block under the beacon can change
        // after setup; failing it abandons the puzzle just like a missing activator.
        if (!isValidBeaconPlacement(world, state.getGeodeBounds(), beaconPos)) {
            dropStoredGoalItem(world, state);
            state.reset();
            return;
        }

        // Goal visuals run before the trace, so they show whether or not the ray succeeds.
        syncGoalItemDisplay(world, state);
        spawnGoalMarker(world, state);

        AmethystRayTraceResult traceResult = trace(world, beaconPos, state);
        // A hit position is also required because advanceSuccessProgress, the sparks and the chime
        // are all keyed to it.
        boolean successPath = traceResult.success() && traceResult.hitBlockPos() != null;
        if (successPath) {
            spawnSolvedRay(world, traceResult.points(), 0.8F, SUCCESS_RAY_SPACING);
        } else {
            spawnNormalRay(world, traceResult, 0.8F, NORMAL_RAY_SPACING);
        }

        // Failure paths log and reset progress and then return, so evolution below is reached only
        // on ticks whose trace succeeded.
        if (!successPath) {
            logTraceIfChanged(state, beaconPos, traceResult);
            state.resetSuccessProgress();
            return;
        }

        // The returned count drives the spark count, the chime timing and the evolution threshold.
        int successTicks = state.advanceSuccessProgress(traceResult.hitBlockPos());
        spawnEvolutionCharge(world, traceResult.hitBlockPos(), successTicks);
        playEvolutionChime(world, traceResult, successTicks);
        logTraceIfChanged(state, beaconPos, traceResult);
        // Success already required a valid goal item at the stored goal, so evolveGoalIfNeeded
        // normally completes here and marks the beacon consumed, which stops later ticks at the
        // first check.
        if (successTicks >= REQUIRED_SUCCESS_TICKS) {
            evolveGoalIfNeeded(world, beacon, state, traceResult);
            state.resetSuccessProgress();
        }
    }

    /**
     * True only when the cell at beaconPos.method_10084() holds field_27161; trace starts from
     * that same cell, and breakUsedClusters breaks it on evolution.
     */
    private static boolean hasActivatorCluster(class_3218 world, class_2338 beaconPos) {
        return world.method_8320(beaconPos.method_10084()).method_27852(class_2246.field_27161);
    }

    @Nullable
    private static class_3341 detectGeodeBounds(class_3218 world, class_2338 beaconPos) {
        class_2338 min = beaconPos.method_10069(-GEODE_SCAN_RADIUS, -GEODE_SCAN_RADIUS, -GEODE_SCAN_RADIUS);
        class_2338 max = beaconPos.method_10069(GEODE_SCAN_RADIUS, GEODE_SCAN_RADIUS, GEODE_SCAN_RADIUS);
        // Starts at the extreme int values so the first match sets every minimum and maximum.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        int count = 0;
        for (int x = min.method_10263(); x <= max.method_10263(); x++) {
            for (int y = min.method_10264(); y <= max.method_10264(); y++) {
                for (int z = min.method_10260(); z <= max.method_10260(); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (world.method_8320(pos).method_27852(class_2246.field_27160)) {
                        count++;
                        minX = Math.min(minX, x);
                        minY = Math.min(minY, y);
                        minZ = Math.min(minZ, z);
                        maxX = Math.max(maxX, x);
                        maxY = Math.max(maxY, y);
                        maxZ = Math.max(maxZ, z);
                    }
                }
            }
        }

        // The count check comes before the box is built, so the MAX_VALUE and MIN_VALUE sentinels
        // never reach class_3341.
        if (count < MIN_BUDDING_AMETHYST) {
            return null;
        }

        class_3341 bounds = new class_3341(minX, minY, minZ, maxX, maxY, maxZ).method_35410(1);
        // Budding blocks lying entirely to one side of the beacon give a box without it, and so
        // null.
        return bounds.method_14662(beaconPos) ? bounds : null;
    }

    /**
     * Runs three searches of falling strictness in a single pass over the ranked candidates and
     * returns the first non-null of strict, normal and relaxed. STRICT and NORMAL stop as soon as
     * they hold any solution, so theirs comes from the highest-ranked candidate they solved. Only
     * RELAXED compares solutions across all candidates with pickBetterGoalSolution. The worst case
     * is 96 relaxed searches of 5000 polls each, plus the others.
     */
    @Nullable
    private static GoalSolution chooseGoal(class_3218 world, class_2338 beaconPos, class_3341 geodeBounds,
                                           int puzzleSeed, int requiredReflections, int baseDistance) {
        List<GoalCandidate> candidates = collectGoalCandidates(world, beaconPos, geodeBounds, puzzleSeed);
        GoalSolution strictBest = null;
        GoalSolution normalBest = null;
        GoalSolution relaxedBest = null;

        for (int i = 0; i < candidates.size(); i++) {
            GoalCandidate candidate = candidates.get(i);
            // strictBest is null whenever this branch runs, so pickBetterGoalSolution simply
            // returns the new solution.
            if (i < STRICT_CANDIDATE_LIMIT && strictBest == null) {
                GoalSolution strict = reverseTraceGoal(world, beaconPos, geodeBounds, requiredReflections, baseDistance, candidate, SearchMode.STRICT);
                if (strict != null) {
                    strictBest = pickBetterGoalSolution(strictBest, strict);
                }
            }
            if (i < NORMAL_CANDIDATE_LIMIT && normalBest == null) {
                GoalSolution normal = reverseTraceGoal(world, beaconPos, geodeBounds, requiredReflections, baseDistance, candidate, SearchMode.NORMAL);
                if (normal != null) {
                    normalBest = pickBetterGoalSolution(normalBest, normal);
                }
            }
            // The candidate list never exceeds MAX_GOAL_CANDIDATES, which equals this limit, so
            // every candidate gets a relaxed search.
            if (i < RELAXED_CANDIDATE_LIMIT) {
                GoalSolution relaxed = reverseTraceGoal(world, beaconPos, geodeBounds, requiredReflections, baseDistance, candidate, SearchMode.RELAXED);
                if (relaxed != null) {
                    relaxedBest = pickBetterGoalSolution(relaxedBest, relaxed);
                }
            }
        }

        // Preference goes strictly by mode: a STRICT solution wins even if RELAXED found a
        // higher-ranked one.
        if (strictBest != null) {
            return strictBest;
        }
        if (normalBest != null) {
            return normalBest;
        }
        return relaxedBest;
    }

    /**
     * Scores every usable goal cell in the bounds, sorts the cells by descending score and returns
     * at most MAX_GOAL_CANDIDATES of them as an immutable list.
     */
    private static List<GoalCandidate> collectGoalCandidates(class_3218 world, class_2338 beaconPos, class_3341 geodeBounds, int puzzleSeed) {
        List<GoalCandidate> candidates = new ArrayList<>();
        for (int x = geodeBounds.method_35415(); x <= geodeBounds.method_35418(); x++) {
            for (int y = geodeBounds.method_35416(); y <= geodeBounds.method_35419(); y++) {
                for (int z = geodeBounds.method_35417(); z <= geodeBounds.method_35420(); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (!canUseAsGoalCell(world, pos)) {
                        continue;
                    }

                    int anchorCount = countGoalAnchors(world, pos);
                    int score = scoreGoalCandidate(world, beaconPos, geodeBounds, pos, anchorCount);
                    // floorMod keeps this jitter in 0..6 even when the XOR is negative; because it
                    // mixes in the seed, cells with equal base scores are ordered differently for
                    // different seeds.
                    score += Math.floorMod(puzzleSeed ^ pos.hashCode(), 7);
                    candidates.add(new GoalCandidate(pos.method_10062(), score));
                }
            }
        }

        // List.sort is stable, so cells with equal scores keep their x, y, z scan order.
        candidates.sort(Comparator.comparingInt(GoalCandidate::score).reversed());
        if (candidates.size() > MAX_GOAL_CANDIDATES) {
            return List.copyOf(candidates.subList(0, MAX_GOAL_CANDIDATES));
        }
        return List.copyOf(candidates);
    }

    /**
     * Counts how many of the six neighbours are amethyst support, giving 0..6.
     */
    private static int countGoalAnchors(class_3218 world, class_2338 goalPos) {
        int anchors = 0;
        for (class_2350 direction : DIRECTIONS) {
            if (isAmethystSupport(world.method_8320(goalPos.method_10093(direction)))) {
                anchors++;
            }
        }
        return anchors;
    }

    /**
     * Sums four terms: anchors times 10 (0..60); 10 more if the neighbour on the side away from
     * the beacon is support; a 0..6 term for depth below the top of the bounds; and a 0..14
     * distance term. Deeper, farther, well-anchored cells rank first.
     */
    private static int scoreGoalCandidate(class_3218 world, class_2338 beaconPos, class_3341 geodeBounds, class_2338 goalPos, int anchorCount) {
        int score = anchorCount * 10;

        // preferredSide is the direction method_10142 picks for the vector from the goal to the
        // beacon; the neighbour checked is the one given by its method_10153.
        class_243 towardBeacon = class_243.method_24953(beaconPos).method_1020(class_243.method_24953(goalPos));
        class_2350 preferredSide = class_2350.method_10142(towardBeacon.field_1352, towardBeacon.field_1351, towardBeacon.field_1350);
        if (isAmethystSupport(world.method_8320(goalPos.method_10093(preferredSide.method_10153())))) {
            score += 10;
        }

        // The height is maxY - minY, without the +1, and at least 1, so a one-layer box never
        // divides by zero. For example, bounds y 60..70 and a goal at y 65 give depth 5 and 5 * 6
        // / 10 = 3.
        int geodeHeight = Math.max(1, geodeBounds.method_35419() - geodeBounds.method_35416());
        int depthFromCeiling = geodeBounds.method_35419() - goalPos.method_10264();
        score += Math.max(0, depthFromCeiling * 6 / geodeHeight);
        score += scoreGoalDistance(beaconPos, geodeBounds, goalPos);
        return score;
    }

    /**
     * Scores the straight-line beacon-to-goal distance as a share of the bounds' diagonal, scaled
     * to 0..14 and clamped by method_15340. For example, a goal 6 blocks away in a 10 by 10 by 10
     * box gives a diagonal of about 17.32, and 6 / 17.32 * 14 is about 4.85, which rounds to 5.
     */
    private static int scoreGoalDistance(class_2338 beaconPos, class_3341 geodeBounds, class_2338 goalPos) {
        int dx = goalPos.method_10263() - beaconPos.method_10263();
        int dy = goalPos.method_10264() - beaconPos.method_10264();
        int dz = goalPos.method_10260() - beaconPos.method_10260();
        double distance = Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz);

        int sizeX = geodeBounds.method_35418() - geodeBounds.method_35415() + 1;
        int sizeY = geodeBounds.method_35419() - geodeBounds.method_35416() + 1;
        int sizeZ = geodeBounds.method_35420() - geodeBounds.method_35417() + 1;
        double diagonal = Math.sqrt((double) sizeX * sizeX + (double) sizeY * sizeY + (double) sizeZ * sizeZ);
        if (diagonal <= 0D) {
            return 0;
        }

        return class_3532.method_15340((int) Math.round(distance / diagonal * 14D), 0, 14);
    }

    /**
     * A goal cell is any cell whose state reports method_26215 or method_45474; the reverse search
     * uses the same pair of checks, plus reflectors, for cells a ray may occupy.
     */
    private static boolean canUseAsGoalCell(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26215() || state.method_45474();
    }

    /**
     * The beacon must sit at or below the integer midpoint of the bounds and stand on an amethyst
     * support block at method_10074. For example, bounds y 60..75 give midY 67, so a beacon at y
     * 68 is rejected.
     */
    private static boolean isValidBeaconPlacement(class_3218 world, class_3341 geodeBounds, class_2338 beaconPos) {
        int midY = (geodeBounds.method_35416() + geodeBounds.method_35419()) / 2;
        return beaconPos.method_10264() <= midY && isAmethystSupport(world.method_8320(beaconPos.method_10074()));
    }

    @Nullable
    private static GoalSolution pickBetterGoalSolution(@Nullable GoalSolution currentBest, GoalSolution candidate) {
        if (currentBest == null) {
            return candidate;
        }

        int currentDistinct = Integer.bitCount(currentBest.usedStageMask());
        int candidateDistinct = Integer.bitCount(candidate.usedStageMask());
        if (candidateDistinct != currentDistinct) {
            return candidateDistinct > currentDistinct ? candidate : currentBest;
        }
        if (candidate.smallBudPasses() != currentBest.smallBudPasses()) {
            return candidate.smallBudPasses() > currentBest.smallBudPasses() ? candidate : currentBest;
        }
        if (candidate.candidateScore() != currentBest.candidateScore()) {
            return candidate.candidateScore() > currentBest.candidateScore() ? candidate : currentBest;
        }
        return candidate.distance() < currentBest.distance() ? candidate : currentBest;
    }

    // Searches backwards from the goal cell towards the beacon for a ray path with virtual reflectors.
    @Nullable
    private static GoalSolution reverseTraceGoal(class_3218 world, class_2338 beaconPos, class_3341 geodeBounds,
                                                 int requiredReflections, int baseDistance, GoalCandidate candidate, SearchMode mode) {
        // States at or past this cap are not expanded; for example, baseDistance 10 gives 10 + 6 *
        // 3 = 28. isReverseSolved then applies the tighter limit for each path.
        int maxDistanceCap = baseDistance + SMALL_BUD_RANGE_BONUS * MAX_SMALL_BUD_PASSES_IN_SEARCH;
        // States are polled in order of increasing distance. STRICT and NORMAL break ties toward
        // more distinct stage bits, and every mode then prefers fewer reflections remaining and
        // more small-bud passes.
        Comparator<ReverseState> comparator = Comparator.comparingInt(ReverseState::distance);
        if (mode.preferVariety) {
            comparator = comparator.thenComparing((left, right) ->
                    Integer.compare(Integer.bitCount(right.usedStageMask()), Integer.bitCount(left.usedStageMask())));
        }
        comparator = comparator
                .thenComparingInt(ReverseState::reflectionsRemaining)
                .thenComparingInt(state -> -state.smallBudPasses());
        PriorityQueue<ReverseState> queue = new PriorityQueue<>(comparator);
        // Lowest distance pushed for each key; the key leaves out distance and
        // nextReflectedCluster, so states differing only in the latter share one entry.
        Map<ReverseKey, Integer> bestDistance = new HashMap<>();

        // Seeds one state for each neighbour of the goal that lies inside the bounds and can hold
        // the ray, heading into the goal with distance 1 for that last step.
        for (class_2350 approachDirection : DIRECTIONS) {
            class_2338 startPos = candidate.blockPos().method_10093(approachDirection);
            if (!geodeBounds.method_14662(startPos) || !isVirtualRayCell(world, startPos)) {
                continue;
            }

            // A start state has every reflection still to place, no bud passes, no stage bits, and
            // no next reflector yet.
            ReverseState start = new ReverseState(
                    startPos,
                    approachDirection.method_10153(),
                    requiredReflections,
                    1,
                    0,
                    0,
                    null
            );
            queue.add(start);
            bestDistance.put(toKey(start), start.distance());
        }

        int visits = 0;
        // Ends when the queue empties or after visitBudget polls, whichever comes first.
        while (!queue.isEmpty() && visits < mode.visitBudget) {
            ReverseState state = queue.poll();
            visits++;

            // Entries superseded by a shorter push for the same key are skipped here rather than
            // removed from the PriorityQueue.
            Integer knownBest = bestDistance.get(toKey(state));
            if (knownBest != null && state.distance() > knownBest) {
                continue;
            }

            // Checked before the cap, so a state sitting exactly at the cap can still count as a
            // solution.
            if (isReverseSolved(beaconPos, baseDistance, state, mode.requireSmallBud)) {
                return new GoalSolution(candidate.blockPos(), state.distance(), state.smallBudPasses(), state.usedStageMask(), candidate.score());
            }
            if (state.distance() >= maxDistanceCap) {
                continue;
            }

            // A ray reaching this cell straight on came from the cell one step against its
            // direction, which must lie inside the bounds and be able to hold the ray.
            class_2338 straightPrev = state.pos().method_10093(state.direction().method_10153());
            if (geodeBounds.method_14662(straightPrev) && isVirtualRayCell(world, straightPrev)) {
                pushReverseState(queue, bestDistance, new ReverseState(
                        straightPrev,
                        state.direction(),
                        state.reflectionsRemaining(),
                        state.distance() + 1,
                        state.smallBudPasses(),
                        state.usedStageMask(),
                        state.nextReflectedCluster()
                ));
            }

            // To arrive here by reflection, this cell must hold a reflector or be able to host
            // one. Each incoming direction is tried with the facing its method_10153 gives,
            // matching trace, which reflects only at a reflector facing back against the ray.
            if (state.reflectionsRemaining() > 0 && canHostAnyReflector(world, state.pos())) {
                for (class_2350 incoming : DIRECTIONS) {
                    class_2350 facing = incoming.method_10153();
                    if (!canHostVirtualReflector(world, state.pos(), facing, geodeBounds, beaconPos, candidate.blockPos())) {
                        continue;
                    }
                    // Only stages 1..3 are tried, because row 0 maps every direction to itself and
                    // small buds are modelled as pass-throughs below. A stage yields a predecessor
                    // only if its row turns incoming into this state's direction.
                    for (int stageIndex = 1; stageIndex <= 3; stageIndex++) {
                        if (reflectStage(stageIndex, incoming) != state.direction()) {
                            continue;
                        }
                        // Mirrors the rule in trace that forbids reflecting at the same cell twice
                        // in a row.
                        if (state.nextReflectedCluster() != null && state.nextReflectedCluster().equals(state.pos())) {
                            continue;
                        }
                        // The ray entered the reflector moving along incoming, so its previous
                        // cell is one step against incoming.
                        class_2338 previousPos = state.pos().method_10093(incoming.method_10153());
                        if (!geodeBounds.method_14662(previousPos) || !isVirtualRayCell(world, previousPos)) {
                            continue;
                        }
                        // Bit stageIndex marks which reflector stages the path uses; bit 0 is kept
                        // for small-bud passes, and pickBetterGoalSolution counts the set bits.
                        int nextMask = state.usedStageMask() | (1 << stageIndex);
                        pushReverseState(queue, bestDistance, new ReverseState(
                                previousPos,
                                incoming,
                                state.reflectionsRemaining() - 1,
                                state.distance() + 1,
                                state.smallBudPasses(),
                                nextMask,
                                state.pos().method_10062()
                        ));
                    }
                }
            }

            // In trace, a small bud facing against the ray sends it into the amethyst support
            // beyond, keeping its direction. So when this cell is support, a virtual bud can sit
            // one step back with this cell as its support. The predecessor is one step further
            // back, at distance + 2 for the bud and support cells, and it consumes a pass.
            if (state.smallBudPasses() < MAX_SMALL_BUD_PASSES_IN_SEARCH
                    && isAmethystSupport(world.method_8320(state.pos()))) {
                class_2338 smallBudPos = state.pos().method_10093(state.direction().method_10153());
                class_2350 smallBudFacing = state.direction().method_10153();
                if (!geodeBounds.method_14662(smallBudPos)
                        || !canHostVirtualReflector(world, smallBudPos, smallBudFacing, geodeBounds, beaconPos, candidate.blockPos())) {
                    // This continue only moves on to the next poll, since the bud pass is the last
                    // expansion.
                    continue;
                }
                class_2338 previousPos = smallBudPos.method_10093(state.direction().method_10153());
                if (!geodeBounds.method_14662(previousPos) || !isVirtualRayCell(world, previousPos)) {
                    continue;
                }
                // Bit 0 records that at least one small-bud pass is used.
                int nextMask = state.usedStageMask() | 1;
                pushReverseState(queue, bestDistance, new ReverseState(
                        previousPos,
                        state.direction(),
                        state.reflectionsRemaining(),
                        state.distance() + 2,
                        state.smallBudPasses() + 1,
                        nextMask,
                        state.nextReflectedCluster()
                ));
            }
        }
        return null;
    }

    /**
     * The key is every field of the state except distance and nextReflectedCluster.
     */
    private static ReverseKey toKey(ReverseState state) {
        return new ReverseKey(state.pos(), state.direction(), state.reflectionsRemaining(), state.smallBudPasses(), state.usedStageMask());
    }

    /**
     * Drops two kinds of state: one positioned on the cell it records as its next reflector, which
     * would have the ray occupy that cell just before reflecting there; and one no shorter than
     * the best already known for its key. Equal distances are rejected, so the first state pushed
     * at a given distance keeps the key.
     */
    private static void pushReverseState(PriorityQueue<ReverseState> queue, Map<ReverseKey, Integer> bestDistance, ReverseState next) {
        if (next.nextReflectedCluster() != null && next.nextReflectedCluster().equals(next.pos())) {
            return;
        }

        ReverseKey key = toKey(next);
        Integer known = bestDistance.get(key);
        if (known != null && known <= next.distance()) {
            return;
        }

        bestDistance.put(key, next.distance());
        queue.add(next);
    }

    /**
     * A reverse path is complete when it reaches the activator cell heading field_11036, trace's
     * starting direction, with no reflections left. The limit grows by 6 per bud pass, and
     * requireSmallBud also demands the bonus be needed. For example, with base 12 and one pass the
     * limit is 18: distance 15 satisfies STRICT, while 11 satisfies only NORMAL or RELAXED.
     */
    private static boolean isReverseSolved(class_2338 beaconPos, int baseDistance, ReverseState state, boolean requireSmallBud) {
        if (!state.pos().equals(beaconPos.method_10084()) || state.direction() != class_2350.field_11036 || state.reflectionsRemaining() != 0) {
            return false;
        }

        int effectiveLimit = baseDistance + state.smallBudPasses() * SMALL_BUD_RANGE_BONUS;
        if (state.distance() > effectiveLimit) {
            return false;
        }

        if (!requireSmallBud) {
            return true;
        }
        return state.smallBudPasses() > 0 && state.distance() > baseDistance;
    }

    /**
     * Steps the ray forward cell by cell from the activator cell in direction field_11036 over the
     * real blocks and stops at the first terminal event. That event is a limit, loop, bud,
     * reflection, goal or solid-block outcome, returned with a reason string that also feeds the
     * hint, the log summary and the colouring.
     */
    private static AmethystRayTraceResult trace(class_3218 world, class_2338 beaconPos, AmethystBeaconState state) {
        List<class_243> points = new ArrayList<>();
        // Holds one entry per point after the first, the reflection count before entering that
        // point; entry k colours the segment from point k to point k + 1.
        List<Integer> segmentReflectionCounts = new ArrayList<>();
        // Every reflector cell used, including small buds passed through; breakUsedClusters breaks
        // these on evolution.
        List<class_2338> reflectedClusters = new ArrayList<>();
        class_2338 currentPos = beaconPos.method_10084();
        class_2350 currentDirection = class_2350.field_11036;
        // Pairs of cell and direction; passing a cell again in another direction is allowed, but
        // revisiting it in the same direction would repeat forever.
        Set<RayVisit> visited = new HashSet<>();
        // The last cell that changed the ray's direction, cleared after a bud pass.
        class_2338 lastClusterPos = null;
        int reflections = 0;
        int distance = 0;
        // Starts at getMaxDistance and rises by SMALL_BUD_RANGE_BONUS on each bud pass.
        int distanceLimit = state.getMaxDistance();
        // A fixed iteration cap that, unlike distanceLimit, does not grow during the trace; for
        // example, a max distance of 12 and 4 reflections give 12 + 18 + 4 + 8 = 42 steps.
        int maxSteps = state.getMaxDistance() + 18 + state.getRequiredReflections() + 8;

        points.add(class_243.method_24953(currentPos));

        for (int step = 0; step < maxSteps; step++) {
            class_2338 nextPos = currentPos.method_10093(currentDirection);
            int nextDistance = distance + 1;
            // Checked before moving, so this failure reports nextDistance, one past the last
            // counted step.
            if (nextDistance > distanceLimit || !state.getGeodeBounds().method_14662(nextPos)) {
                String reason = nextDistance > distanceLimit ? "distance limit exceeded" : "left geode bounds";
                return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, nextDistance, distanceLimit, state, nextPos, currentDirection, reason, null);
            }

            distance = nextDistance;
            points.add(class_243.method_24953(nextPos));
            segmentReflectionCounts.add(reflections);

            if (!visited.add(new RayVisit(nextPos, currentDirection))) {
                return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, nextPos, currentDirection, "loop detected: same position and incoming direction revisited", null);
            }

            class_2680 nextState = world.method_8320(nextPos);
            if (isReflector(nextState)) {
                class_2350 facing = nextState.method_11654(class_5542.field_27087);
                // Only a reflector facing back against the ray acts on it; any other reflector is
                // crossed like air.
                if (facing == currentDirection.method_10153()) {
                    if (isSmallBud(nextState)) {
                        // A small bud sends the ray into the support block beyond it, in the same
                        // direction; the bud cell and the support cell each count one step.
                        class_2338 supportPos = getSmallBudPassThroughSupportPos(nextState, currentDirection, world, nextPos);
                        if (supportPos == null) {
                            return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, nextPos, currentDirection, "small bud pass-through has no amethyst support", nextState);
                        }

                        // The bonus is added before the support checks, so the failures below
                        // already report the raised limit. For example, with limit 12 and the bud
                        // reached at distance 9, the limit becomes 18 and the support sits at
                        // distance 10.
                        distanceLimit += SMALL_BUD_RANGE_BONUS;
                        if (!state.getGeodeBounds().method_14662(supportPos)) {
                            return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, supportPos, currentDirection, "small bud support leaves geode", nextState);
                        }
                        if (!visited.add(new RayVisit(supportPos, currentDirection))) {
                            return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, supportPos, currentDirection, "small bud support revisited with same incoming direction", nextState);
                        }

                        int supportDistance = distance + 1;
                        if (supportDistance > distanceLimit) {
                            return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, supportPos, currentDirection, "distance limit exceeded after small bud extension", nextState);
                        }

                        distance = supportDistance;
                        points.add(class_243.method_24953(supportPos));
                        segmentReflectionCounts.add(reflections);
                        reflectedClusters.add(nextPos.method_10062());
                        currentPos = supportPos;
                        // A pass-through is not a reflection, so it clears lastClusterPos, and the
                        // next reflection may then be at any cell.
                        lastClusterPos = null;
                    } else {
                        // Reflecting at the same cell twice with no other reflection in between is
                        // refused.
                        if (lastClusterPos != null && lastClusterPos.equals(nextPos)) {
                            return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, nextPos, currentDirection, "same cluster reflected twice in a row", nextState);
                        }

                        reflections++;
                        // Overshooting the required count fails at once; falling short is caught
                        // only at the goal.
                        if (reflections > state.getRequiredReflections()) {
                            return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, nextPos, currentDirection, "too many reflections", nextState);
                        }

                        reflectedClusters.add(nextPos.method_10062());
                        currentPos = nextPos;
                        // The reflector's stage selects the REFLECT_TABLE row that gives the new
                        // direction.
                        currentDirection = reflect(nextState, currentDirection);
                        lastClusterPos = nextPos;
                    }
                } else {
                    currentPos = nextPos;
                }
                continue;
            }

            // Only cells reporting method_26215 let the ray continue; every other block that is
            // not the goal ends the trace below.
            if (nextState.method_26215()) {
                currentPos = nextPos;
                continue;
            }

            // Success needs the goal cell to hold field_27115, a valid stored item, and exactly
            // the required number of reflections.
            if (isGoalBlock(state, nextPos)) {
                boolean success = nextState.method_27852(class_2246.field_27115)
                        && isValidEvolutionTarget(state.getGoalItem())
                        && reflections == state.getRequiredReflections();
                String reason = success ? "exact goal hit"
                        : describeGoalFailure(state, nextState, reflections);
                return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, success, reflections, distance, distanceLimit, state, nextPos, currentDirection, reason, nextState);
            }

            // Any other block stops the ray; the reason names the block and the goal position as a
            // guide.
            return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, nextPos, currentDirection, describeSolidBlockFailure(state, nextPos, nextState), nextState);
        }

        // Reached only if every one of maxSteps steps moved on without a terminal event.
        return buildTraceResult(points, segmentReflectionCounts, reflectedClusters, false, reflections, distance, distanceLimit, state, currentPos, currentDirection, "max step limit reached", null);
    }

    /**
     * Returns the first reason that applies, checked in order: the goal block, the reflection
     * count, an empty slot (hasGoalItem), then an invalid item.
     */
    private static String describeGoalFailure(AmethystBeaconState state, class_2680 hitState, int reflections) {
        if (!hitState.method_27852(class_2246.field_27115)) {
            return "goal reached but tinted glass is missing";
        }
        if (reflections != state.getRequiredReflections()) {
            return "goal reached with wrong reflection count";
        }
        if (!state.hasGoalItem()) {
            return "goal reached but no netherite tool is inside";
        }
        if (!isValidEvolutionTarget(state.getGoalItem())) {
            return "goal reached but inserted item is invalid";
        }
        return "goal reached but setup is invalid";
    }

    /**
     * The block is named through method_9518().getString(), and the goal is shown as "unknown"
     * when no goal position is stored.
     */
    private static String describeSolidBlockFailure(AmethystBeaconState state, class_2338 hitBlockPos, class_2680 hitState) {
        class_2338 goalBlockPos = state.getGoalBlockPos();
        String goalText = goalBlockPos == null ? "unknown" : goalBlockPos.method_23854();
        return "blocked by solid block " + hitState.method_26204().method_9518().getString() + " (guide the ray to goal " + goalText + ")";
    }

    /**
     * False when no goal is stored, so a puzzle without a goal never reports a goal hit.
     */
    private static boolean isGoalBlock(AmethystBeaconState state, class_2338 hitBlockPos) {
        class_2338 goalBlockPos = state.getGoalBlockPos();
        return goalBlockPos != null && goalBlockPos.equals(hitBlockPos);
    }

    private static class_2350 reflect(class_2680 state, class_2350 incoming) {
        return reflectStage(getStageIndex(state), incoming);
    }

    /**
     * Looks up the outgoing direction in REFLECT_TABLE, with the stage as row and directionToIndex
     * as column. Row 0 is the identity, rows 1 and 2 shift the index by 2 and by 4 modulo 6, and
     * row 3 swaps the pairs 0 and 1, 2 and 3, 4 and 5. For example, stage 1 with incoming index 0
     * gives index 2.
     */
    private static class_2350 reflectStage(int stageIndex, class_2350 incoming) {
        int outputIndex = REFLECT_TABLE[stageIndex][directionToIndex(incoming)];
        return indexToDirection(outputIndex);
    }

    /**
     * Any reflector other than field_27164, field_27163 or field_27162 gets row 3, the row the
     * table's comment calls cluster.
     */
    private static int getStageIndex(class_2680 state) {
        if (state.method_27852(class_2246.field_27164)) {
            return 0;
        }
        if (state.method_27852(class_2246.field_27163)) {
            return 1;
        }
        if (state.method_27852(class_2246.field_27162)) {
            return 2;
        }
        return 3;
    }

    /**
     * A fixed 0..5 order used only for REFLECT_TABLE columns. It places field_11034 with
     * field_11039, field_11036 with field_11033, and field_11035 with field_11043 as adjacent
     * pairs, which row 3 swaps; the switch has no default, so these six cases cover the enum.
     */
    private static int directionToIndex(class_2350 direction) {
        return switch (direction) {
            case field_11034 -> 0;
            case field_11039 -> 1;
            case field_11036 -> 2;
            case field_11033 -> 3;
            case field_11035 -> 4;
            case field_11043 -> 5;
        };
    }

    /**
     * The inverse of directionToIndex; an int outside 0..5 throws.
     */
    private static class_2350 indexToDirection(int index) {
        return switch (index) {
            case 0 -> class_2350.field_11034;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11036;
            case 3 -> class_2350.field_11033;
            case 4 -> class_2350.field_11035;
            case 5 -> class_2350.field_11043;
            default -> throw new IllegalArgumentException("Unknown direction index: " + index);
        };
    }

    /**
     * Every class_5542 block counts as a reflector, including all four stages.
     */
    private static boolean isReflector(class_2680 state) {
        return state.method_26204() instanceof class_5542;
    }

    private static boolean isSmallBud(class_2680 state) {
        return state.method_27852(class_2246.field_27164);
    }

    private static boolean canHostAnyReflector(class_3218 world, class_2338 reflectorPos) {
        class_2680 state = world.method_8320(reflectorPos);
        return state.method_26215() || state.method_45474() || isReflector(state);
    }

    /**
     * A virtual reflector facing facing needs its own cell to be free or already a reflector. Its
     * support cell, one step against facing, must lie inside the bounds and pass
     * canUseAsSupportCell; the support's block is not otherwise inspected.
     */
    private static boolean canHostVirtualReflector(class_3218 world, class_2338 reflectorPos, class_2350 facing,
                                                   class_3341 geodeBounds, class_2338 beaconPos, class_2338 goalPos) {
        class_2680 state = world.method_8320(reflectorPos);
        if (!state.method_26215() && !state.method_45474() && !isReflector(state)) {
            return false;
        }

        class_2338 supportPos = reflectorPos.method_10093(facing.method_10153());
        if (!geodeBounds.method_14662(supportPos)) {
            return false;
        }
        return canUseAsSupportCell(world, supportPos, beaconPos, goalPos);
    }

    /**
     * A cell can hold the planned ray if it is free by the method_26215 or method_45474 checks, or
     * already holds a reflector.
     */
    private static boolean isVirtualRayCell(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26215() || state.method_45474() || isReflector(state);
    }

    /**
     * A support cell may not be the beacon, the activator cell, the goal or a reflector, since
     * those cells are used by the puzzle itself.
     */
    private static boolean canUseAsSupportCell(class_3218 world, class_2338 pos, class_2338 beaconPos, class_2338 goalPos) {
        if (pos.equals(beaconPos) || pos.equals(beaconPos.method_10084()) || pos.equals(goalPos)) {
            return false;
        }

        class_2680 state = world.method_8320(pos);
        if (isReflector(state)) {
            return false;
        }

        return true;
    }

    /**
     * Amethyst support means field_27159 or field_27160; the latter is also the block the geode
     * scan counts.
     */
    private static boolean isAmethystSupport(class_2680 state) {
        return state.method_27852(class_2246.field_27159) || state.method_27852(class_2246.field_27160);
    }

    /**
     * Returns the cell one step past the bud along the travel direction, but only when the bud
     * faces against the ray and that cell is amethyst support; otherwise null. trace calls it only
     * after both bud checks have passed, so there only the support test can fail.
     */
    @Nullable
    private static class_2338 getSmallBudPassThroughSupportPos(class_2680 reflectorState, class_2350 travelDirection,
                                                               class_3218 world, class_2338 reflectorPos) {
        if (!isSmallBud(reflectorState)) {
            return null;
        }

        class_2350 facing = reflectorState.method_11654(class_5542.field_27087);
        if (travelDirection != facing.method_10153()) {
            return null;
        }

        class_2338 supportPos = reflectorPos.method_10093(travelDirection);
        return isAmethystSupport(world.method_8320(supportPos)) ? supportPos : null;
    }

    /**
     * Used both by trace to decide success and by evolveGoalIfNeeded before consuming the item.
     */
    public static boolean isValidEvolutionTarget(class_1799 stack) {
        return NETHERITE_TOOLS.contains(stack.method_7909()) && !isAlreadyEvolved(stack);
    }

    /**
     * When the custom data component is absent, class_9279.field_49302 stands in; a stack counts
     * as evolved only if EVOLVED_TAG is present and reads as a true boolean.
     */
    private static boolean isAlreadyEvolved(class_1799 stack) {
        class_9279 customData = stack.method_57825(class_9334.field_49628, class_9279.field_49302);
        return customData.method_57450(EVOLVED_TAG) && customData.method_57461().method_10577(EVOLVED_TAG);
    }

    /**
     * Does nothing without a goal or a valid item. Otherwise the item leaves the state first, both
     * consumed records are set before any block breaks, and the evolved stack is dropped only
     * after the display and the goal block are cleared.
     */
    private static void evolveGoalIfNeeded(class_3218 world, class_2580 beacon, AmethystBeaconState state, AmethystRayTraceResult traceResult) {
        class_2338 goalPos = state.getGoalBlockPos();
        if (goalPos == null) {
            return;
        }
        if (!isValidEvolutionTarget(state.getGoalItem())) {
            return;
        }

        class_1799 originalStack = state.removeGoalItem();
        // The new stack comes from method_56701 on the original, given ModItems.getEvolvedItem of
        // the old item and a count of 1.
        class_1799 evolvedStack = originalStack.method_56701(ModItems.getEvolvedItem(originalStack.method_7909()), 1);
        AmethystToolCharge.initializeEvolvedStack(evolvedStack);
        // Both the world record and the beacon are marked, so either check at the top of tick
        // stops future runs.
        AmethystBeaconWorldState.get(world).markConsumed(beacon.method_11016());
        ((AmethystBeaconAccess) beacon).amethysttools$markConsumed();
        markBeaconChanged(world, beacon.method_11016(), beacon);
        // The activator cell is broken too, because breakUsedClusters always adds it.
        breakUsedClusters(world, beacon.method_11016(), traceResult.reflectedClusters());
        clearGoalItemDisplay(world, goalPos);
        // The goal block is removed through method_30093 with false before the evolved stack is
        // dropped at the same cell.
        world.method_30093(goalPos, false, null, 0);
        class_2248.method_9577(world, goalPos, evolvedStack);
        world.method_8396(null, goalPos, class_3417.field_43154, class_3419.field_15245, 1.5F, 1.2F);
    }

    /**
     * Drops the stored item at the goal cell and removes its display; it does nothing without a
     * goal or an item. tick calls it before each reset.
     */
    public static void dropStoredGoalItem(class_3218 world, AmethystBeaconState state) {
        class_2338 goalPos = state.getGoalBlockPos();
        if (goalPos == null || !state.hasGoalItem()) {
            return;
        }
        clearGoalItemDisplay(world, goalPos);
        class_2248.method_9577(world, goalPos, state.removeGoalItem());
    }

    /**
     * Called after every change to the beacon's stored state; it calls method_5431 on the beacon
     * and method_14128 on the world's method_14178 for the beacon's position.
     */
    private static void markBeaconChanged(class_3218 world, class_2338 beaconPos, class_2580 beacon) {
        beacon.method_5431();
        world.method_14178().method_14128(beaconPos);
    }

    /**
     * Keeps one tagged item entity showing the stored item at the goal, but only while an item is
     * stored and the goal block is field_27115; otherwise any display is removed. Because it runs
     * every tick, a removed display is spawned again and a moved one is put back.
     */
    public static void syncGoalItemDisplay(class_3218 world, AmethystBeaconState state) {
        class_2338 goalPos = state.getGoalBlockPos();
        if (goalPos == null) {
            return;
        }

        class_1542 display = findGoalItemDisplay(world, goalPos);
        if (!state.hasGoalItem() || !world.method_8320(goalPos).method_27852(class_2246.field_27115)) {
            if (display != null) {
                display.method_31472();
            }
            return;
        }

        if (display == null) {
            display = new class_1542(world, goalPos.method_10263() + 0.5D, goalPos.method_10264() + 0.18D, goalPos.method_10260() + 0.5D, state.getGoalItem().method_7972());
            display.method_5780(GOAL_ITEM_DISPLAY_TAG);
            configureGoalItemDisplay(display);
            world.method_8649(display);
        }

        // Settings are applied again on every call, so a display found from an earlier tick gets
        // them too.
        configureGoalItemDisplay(display);
        // Holds the display 0.32 below the centre from method_24953, with zero velocity and a
        // fresh method_7972 of the stored stack.
        class_243 center = class_243.method_24953(goalPos).method_1031(0D, -0.32D, 0D);
        display.method_5814(center.field_1352, center.field_1351, center.field_1350);
        display.method_18799(class_243.field_1353);
        display.method_6979(state.getGoalItem().method_7972());
    }

    public static void clearGoalItemDisplay(class_3218 world, class_2338 goalPos) {
        class_1542 display = findGoalItemDisplay(world, goalPos);
        if (display != null) {
            display.method_31472();
        }
    }

    /**
     * Searches a box around the goal centre for item entities carrying the display tag; matches
     * beyond the first are removed, so later calls see at most one.
     */
    @Nullable
    private static class_1542 findGoalItemDisplay(class_3218 world, class_2338 goalPos) {
        class_238 box = class_238.method_30048(class_243.method_24953(goalPos), GOAL_ITEM_DISPLAY_SEARCH_SIZE, GOAL_ITEM_DISPLAY_SEARCH_SIZE, GOAL_ITEM_DISPLAY_SEARCH_SIZE);
        List<class_1542> displays = world.method_8390(class_1542.class, box, entity -> entity.method_5752().contains(GOAL_ITEM_DISPLAY_TAG));
        if (displays.isEmpty()) {
            return null;
        }

        // Keep only one display entity
        for (int i = 1; i < displays.size(); i++) {
            displays.get(i).method_31472();
        }
        return displays.get(0);
    }

    private static void configureGoalItemDisplay(class_1542 display) {
        display.method_5875(true);
        display.method_5684(true);
        display.method_6989();
        display.method_35190();
        display.method_18799(class_243.field_1353);
    }

    /**
     * A HashSet drops duplicates, since a path can pass the same reflector in different
     * directions. The activator cell is added, and only cells that still hold a reflector are
     * broken, so blocks changed since the trace stay.
     */
    private static void breakUsedClusters(class_3218 world, class_2338 beaconPos, List<class_2338> reflectedClusters) {
        Set<class_2338> uniqueClusters = new HashSet<>(reflectedClusters);
        uniqueClusters.add(beaconPos.method_10084());
        for (class_2338 clusterPos : uniqueClusters) {
            class_2680 state = world.method_8320(clusterPos);
            if (isReflector(state)) {
                world.method_30093(clusterPos, false, null, 0);
            }
        }
    }

    /**
     * Returns the share of required reflections made, or 0 when over the count or over the
     * distance limit; for example, 3 of 6 gives 0.5.
     */
    private static float computeVisualProgress(int reflections, int distance, int distanceLimit, AmethystBeaconState state) {
        if (reflections < 0 || reflections > state.getRequiredReflections() || distance > distanceLimit) {
            return 0F;
        }
        return state.getRequiredReflections() == 0 ? 0F : (float) reflections / state.getRequiredReflections();
    }

    /**
     * Progressive colouring is turned off only for the two reasons that mean too many reflections
     * were made.
     */
    private static boolean shouldUseProgressiveColoring(boolean success, String reason) {
        return success || (!reason.equals("too many reflections") && !reason.equals("goal reached with wrong reflection count"));
    }

    /**
     * Picks the hint by priority: reflections still needed, then the hold time on success, then
     * the distance overrun, and otherwise the failure reason. For example, 2 of 5 reflections
     * gives "need 3 more reflections".
     */
    private static String buildNextHint(AmethystBeaconState state, int reflections, int distance, int distanceLimit, boolean success, String reason) {
        int remainingReflections = Math.max(0, state.getRequiredReflections() - reflections);
        int remainingDistance = distanceLimit - distance;
        if (remainingReflections > 0) {
            return "need " + remainingReflections + " more reflections";
        }
        if (success) {
            return "hold path for " + REQUIRED_SUCCESS_TICKS + " ticks";
        }
        if (remainingDistance < 0) {
            return "extend route with small buds or shorten path";
        }
        return reason;
    }

    /**
     * Formats a class_3341 as minimum corner then maximum corner, using Locale.ROOT so the digits
     * do not depend on the system locale.
     */
    private static String formatBlockBox(class_3341 box) {
        return String.format(Locale.ROOT, "[%d,%d,%d -> %d,%d,%d]",
                box.method_35415(), box.method_35416(), box.method_35417(), box.method_35418(), box.method_35419(), box.method_35420());
    }

    /**
     * Packs the trace into an AmethystRayTraceResult with immutable copies of the three lists. The
     * summary is the readable log line; the compact signature leaves out the required count and
     * the hint but keeps the block name, and it feeds the change check before logging.
     */
    private static AmethystRayTraceResult buildTraceResult(List<class_243> points, List<Integer> segmentReflectionCounts,
                                                           List<class_2338> reflectedClusters, boolean success,
                                                           int reflections, int distance, int distanceLimit,
                                                           AmethystBeaconState state, @Nullable class_2338 hitPos,
                                                           @Nullable class_2350 finalDirection, String reason,
                                                           @Nullable class_2680 hitState) {
        float visualProgress = computeVisualProgress(reflections, distance, distanceLimit, state);
        boolean progressiveColoring = shouldUseProgressiveColoring(success, reason);
        String hitPosText = hitPos == null ? "-" : hitPos.method_23854();
        String blockName = hitState == null ? "-" : hitState.method_26204().method_9518().getString();
        String nextHint = buildNextHint(state, reflections, distance, distanceLimit, success, reason);
        String summary = String.format(Locale.ROOT,
                "result=%s reason=%s pos=%s dir=%s refl=%d/%d dist=%d/%d next=%s",
                success ? "ready" : "fail", reason, hitPosText, finalDirection, reflections, state.getRequiredReflections(),
                distance, distanceLimit, nextHint);
        String signature = String.format(Locale.ROOT,
                "%s|%s|%s|%s|%d|%d|%d|%s",
                success, reason, hitPosText, finalDirection, reflections, distance, distanceLimit, blockName);
        return new AmethystRayTraceResult(
                List.copyOf(points),
                List.copyOf(segmentReflectionCounts),
                List.copyOf(reflectedClusters),
                success,
                progressiveColoring,
                reflections,
                state.getRequiredReflections(),
                distance,
                visualProgress,
                signature,
                summary,
                null,
                hitPos,
                finalDirection
        );
    }

    /**
     * Logs only when state.shouldLogTrace accepts the trace's shape signature.
     */
    private static void logTraceIfChanged(AmethystBeaconState state, class_2338 beaconPos, AmethystRayTraceResult traceResult) {
        if (!state.shouldLogTrace(traceResult.shapeSignature())) {
            return;
        }
        AmethystToolsMod.LOGGER.info("[AmethystPuzzle] beacon={} {}", beaconPos.method_23854(), traceResult.debugSummary());
    }

    /**
     * At most once per watch interval, checks each player against the geode bounds and logs inside
     * or outside when shouldLogWatchedInsideGeode approves for that player's method_5667 id;
     * players with method_7325 set are skipped.
     */
    private static void watchInsideGeodeIfNeeded(class_3218 world, AmethystBeaconState state, long worldTime) {
        if (!state.shouldRunInsideGeodeWatch(worldTime)) {
            return;
        }
        // The timer is set before the bounds check, so the interval also applies when no bounds
        // are stored.
        state.markInsideGeodeWatch(worldTime, INSIDE_GEODE_WATCH_INTERVAL_TICKS);

        class_3341 geodeBounds = state.getGeodeBounds();
        if (geodeBounds == null) {
            return;
        }

        for (class_1657 player : world.method_18456()) {
            if (player.method_7325()) {
                continue;
            }

            boolean insideGeode = geodeBounds.method_14662(player.method_24515());
            if (!state.shouldLogWatchedInsideGeode(player.method_5667(), insideGeode)) {
                continue;
            }

            AmethystToolsMod.LOGGER.info("[AmethystPuzzle] {}", insideGeode ? "inside" : "outside");
        }
    }

    /**
     * Colours each segment by the reflections made before it, unless progressive colouring is off,
     * in which case every segment keeps the base colour.
     */
    private static void spawnNormalRay(class_3218 world, AmethystRayTraceResult traceResult, float scale, double spacing) {
        List<class_243> points = traceResult.points();
        List<Integer> segmentReflectionCounts = traceResult.segmentReflectionCounts();
        boolean progressiveColoring = traceResult.progressiveColoring();
        for (int i = 1; i < points.size(); i++) {
            float whiteness = progressiveColoring ? computeSegmentWhiteness(segmentReflectionCounts.get(i - 1), traceResult.requiredReflections()) : 0F;
            GlowingDustParticleEffect effect = new GlowingDustParticleEffect(mixRayColor(whiteness), scale);
            spawnSegment(world, points.get(i - 1), points.get(i), effect, spacing);
        }
    }

    /**
     * Draws every segment in one white effect at the finer success spacing.
     */
    private static void spawnSolvedRay(class_3218 world, List<class_243> points, float scale, double spacing) {
        GlowingDustParticleEffect effect = new GlowingDustParticleEffect(new Vector3f(WHITE_RAY_COLOR), scale);
        for (int i = 1; i < points.size(); i++) {
            spawnSegment(world, points.get(i - 1), points.get(i), effect, spacing);
        }
    }

    /**
     * Draws six particles orbiting the goal centre, plus two at the centre while the goal cell
     * reports method_26215.
     */
    private static void spawnGoalMarker(class_3218 world, AmethystBeaconState state) {
        class_2338 goalBlockPos = state.getGoalBlockPos();
        if (goalBlockPos == null) {
            return;
        }

        class_243 center = class_243.method_24953(goalBlockPos);
        long time = world.method_8510();
        GlowingDustParticleEffect effect = new GlowingDustParticleEffect(new Vector3f(GOAL_MARKER_COLOR), 0.55F);

        for (int i = 0; i < 6; i++) {
            // The angle advances 0.08 radians per tick, and the six particles are spaced PI / 3
            // apart, filling the full circle.
            double angle = time * 0.08D + i * (Math.PI / 3D);
            double x = center.field_1352 + Math.cos(angle) * GOAL_MARKER_RADIUS;
            // Heights cycle through three levels, -0.25, +0.09 and +0.43 around the centre, each
            // used by two particles.
            double y = center.field_1351 - 0.25D + (i % 3) * 0.34D;
            double z = center.field_1350 + Math.sin(angle) * GOAL_MARKER_RADIUS;
            world.method_14199(effect, x, y, z, 1, 0.03D, 0.03D, 0.03D, 0D);
        }

        if (world.method_8320(goalBlockPos).method_26215()) {
            world.method_14199(effect, center.field_1352, center.field_1351, center.field_1350, 2, 0.08D, 0.08D, 0.08D, 0D);
        }
    }

    /**
     * The spark count grows with held success and is capped at 6; for example, 100 ticks give 2 +
     * 3 = 5, and 128 or more give 6.
     */
    private static void spawnEvolutionCharge(class_3218 world, class_2338 goalPos, int successTicks) {
        class_243 center = class_243.method_24953(goalPos);
        int count = 2 + successTicks / 32;
        spawnGoalSurfaceSparks(world, center, Math.min(count, 6), successTicks);
    }

    /**
     * Places sparks 0.62 out from the centre toward faces picked from DIRECTIONS. Stepping by 2
     * modulo 6 reaches only three distinct faces per tick, and that set shifts as successTicks
     * changes.
     */
    private static void spawnGoalSurfaceSparks(class_3218 world, class_243 center, int count, int successTicks) {
        double offset = 0.62D;
        for (int i = 0; i < count; i++) {
            class_2350 direction = DIRECTIONS[Math.floorMod(successTicks + i * 2, DIRECTIONS.length)];
            class_243 pos = center.method_1031(direction.method_10148() * offset, direction.method_10164() * offset, direction.method_10165() * offset);
            world.method_14199(class_2398.field_29644, pos.field_1352, pos.field_1351, pos.field_1350, 1, 0.12D, 0.12D, 0.12D, 0.015D);
        }
    }

    /**
     * Plays on success ticks 1, 6, 11 and so on, with pitch rising by 0.2 per reflection; for
     * example, 4 reflections give 0.5 + 0.8 = 1.3.
     */
    private static void playEvolutionChime(class_3218 world, AmethystRayTraceResult traceResult, int successTicks) {
        if (successTicks % 5 != 1 || traceResult.hitBlockPos() == null) {
            return;
        }

        world.method_8396(
                null,
                traceResult.hitBlockPos(),
                class_3417.field_26980,
                class_3419.field_15245,
                0.7F,
                0.5F + traceResult.reflections() * 0.2F
        );
    }

    /**
     * Returns 0 before the first reflection and 1 once all are made. In between it ramps to at
     * most 0.75, so full white marks only the final segment; for example, 2 of 5 gives 2 / 4 *
     * 0.75 = 0.375.
     */
    private static float computeSegmentWhiteness(int completedReflectionsBeforeSegment, int requiredReflections) {
        if (completedReflectionsBeforeSegment <= 0 || requiredReflections <= 0) {
            return 0F;
        }
        if (completedReflectionsBeforeSegment >= requiredReflections) {
            return 1F;
        }
        if (requiredReflections <= 1) {
            return 0F;
        }

        float preFinalProgress = (float) completedReflectionsBeforeSegment / (requiredReflections - 1);
        return class_3532.method_15363(preFinalProgress * 0.75F, 0F, 0.75F);
    }

    /**
     * JOML lerp writes into the vector it is called on, so BASE_RAY_COLOR is copied first to leave
     * the constant unchanged.
     */
    private static Vector3f mixRayColor(float whiteness) {
        return new Vector3f(BASE_RAY_COLOR)
                .lerp(WHITE_RAY_COLOR, class_3532.method_15363(whiteness, 0F, 1F));
    }

    /**
     * Spreads particles evenly from start to end, both ends included. For example, a length of 1
     * at spacing 0.25 gives 4 steps and 5 particles, so a point shared by two segments gets a
     * particle from each.
     */
    private static void spawnSegment(class_3218 world, class_243 start, class_243 end, class_2394 effect, double spacing) {
        double length = start.method_1022(end);
        int steps = Math.max(1, class_3532.method_15384(length / spacing));
        class_243 delta = end.method_1020(start).method_1021(1D / steps);
        for (int i = 0; i <= steps; i++) {
            class_243 point = start.method_1019(delta.method_1021(i));
            world.method_14199(effect, point.field_1352, point.field_1351, point.field_1350, 1, 0D, 0D, 0D, 0D);
        }
    }

    /**
     * One entry of trace's loop-detection set.
     */
    private record RayVisit(class_2338 pos, class_2350 incomingDirection) {
    }

    /**
     * A goal cell together with its ranking score, jitter included.
     */
    private record GoalCandidate(class_2338 blockPos, int score) {
    }

    /**
     * The outcome of one reverse search, holding the keys pickBetterGoalSolution compares.
     */
    private record GoalSolution(class_2338 blockPos, int distance, int smallBudPasses, int usedStageMask, int candidateScore) {
    }

    /**
     * A reverse-search node: the ray's cell and its heading there, reflections still to place on
     * the way back to the beacon, steps from this cell to the goal, bud passes and stage bits
     * used, and the next reflector cell in forward order, which is null until the first reverse
     * reflection.
     */
    private record ReverseState(class_2338 pos, class_2350 direction, int reflectionsRemaining, int distance,
                                int smallBudPasses, int usedStageMask, @Nullable class_2338 nextReflectedCluster) {
    }

    /**
     * Deduplication key for reverse states; distance is the value stored against it.
     */
    private record ReverseKey(class_2338 pos, class_2350 direction, int reflectionsRemaining, int smallBudPasses, int usedStageMask) {
    }

    /**
     * Search strictness: STRICT needs a needed small-bud pass and breaks ties toward more stage
     * bits; NORMAL keeps only that tie-break; RELAXED drops both but gets the largest budget.
     */
    private enum SearchMode {
        STRICT(true, true, VISITS_PER_CANDIDATE_STRICT),
        NORMAL(false, true, VISITS_PER_CANDIDATE_NORMAL),
        RELAXED(false, false, VISITS_PER_CANDIDATE_RELAXED);

        private final boolean requireSmallBud;
        private final boolean preferVariety;
        private final int visitBudget;

        SearchMode(boolean requireSmallBud, boolean preferVariety, int visitBudget) {
            this.requireSmallBud = requireSmallBud;
            this.preferVariety = preferVariety;
            this.visitBudget = visitBudget;
        }
    }
}
