/*
 * Breaks a whole tree, starting from one log block, over several server ticks. chopTree
 * flood-fills the blocks equal to the origin's block inside a box sized by TreeShape. It keeps the
 * group only if it passes the natural-tree checks: enough matching leaves, natural ground under
 * the base, not boxed in by unnatural solids, and not too dense. It then adds the matching leaves
 * and extra parts, sorts everything into phases of 25 logs, pays one AmethystToolCharge for the
 * first phase and queues a TreeBreakTask. The tick hook that initialize registers advances every
 * queued task by one phase every fifth tick. Later phases are charged again and cost one point of
 * tool damage. The only shared state is the static TASKS list and the initialized flag.
 */
package dev.sheeta.amethysttools.item;

import dev.sheeta.amethysttools.particle.ModParticles;
import dev.sheeta.amethysttools.tool.AmethystMiningContext;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2397;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5552;
import net.minecraft.class_5712;
import net.minecraft.server.MinecraftServer;

/**
 * Holds no instances; every member is static, so queued tasks persist for as long as the class is
 * loaded.
 */
public final class AmethystAxeTreeBreaker {

    /**
     * Size of each break phase. buildPhases cuts the sorted log list into chunks of this size, so
     * 60 logs become phases of 25, 25 and 10. distributeLeavesByNearestLogPhase divides a log
     * index by the same number to find that log's phase.
     */
    private static final int LOGS_PER_PHASE = 25;
    /**
     * Countdown stored after each phase. Because TreeBreakTask.tick tests ticksUntilNext-- > 0, a
     * value of 4 skips four ticks and runs the next phase on the fifth.
     */
    private static final int PHASE_DELAY_TICKS = 4;
    /**
     * Size limit for the flood fill in scanTree. Once more than 500 logs are collected, the whole
     * tree is refused rather than partly broken.
     */
    private static final int MAX_LOGS = 500;
    /**
     * Used in two ways. A leaf whose class_2397.field_11199 value exceeds it is not natural. It
     * also caps the horizontal radius in hasSelectedLeafNear and isLeafDenseNear, while their
     * vertical range stays uncapped.
     */
    private static final int MAX_LEAF_DISTANCE = 6;
    private static final int LEAF_HORIZONTAL_RADIUS_FROM_LOG = 6;
    /**
     * Selected leaves may sit at most this many blocks above the highest log. Leaves higher up
     * still let the leaf search spread but are not selected.
     */
    private static final int FINAL_LEAF_Y_BONUS = 6;
    /**
     * The leaf search stops once this many leaves are selected, which bounds the work for very
     * large crowns.
     */
    private static final int MAX_TREE_LEAVES = 4096;
    /**
     * Per-y-level log limit for shapes without dense trunks; forState gives the other shapes 32 or
     * 40.
     */
    private static final int MAX_LOGS_PER_LAYER = 16;
    /**
     * At least this many selected leaves close to a log mark it as inside the crown for
     * filterPostLeafArtificialBranches.
     */
    private static final int LEAF_DENSE_NEAR_LOG_THRESHOLD = 4;
    /**
     * Each root branch accepts at most 15 blocks, counting blocks that another branch already
     * selected.
     */
    private static final int MANGROVE_ROOT_MAX_BLOCKS_PER_BRANCH = 15;
    /**
     * Roots more than 8 sideways steps from their base log are not followed.
     */
    private static final int MANGROVE_ROOT_MAX_FORWARD_DISTANCE = 8;
    /**
     * From this sideways distance on, a root branch may only step straight sideways when something
     * solid or another root lies below the current block.
     */
    private static final int MANGROVE_ROOT_FORCE_DESCEND_DISTANCE = 6;
    /**
     * Thresholds for refusing the origin itself. Each unnatural neighbour weighs 1.0 or 0.5, so
     * the origin needs three full face neighbours, or six full cube neighbours, to count as
     * artificial.
     */
    private static final double ORIGIN_ARTIFICIAL_DIRECT_THRESHOLD = 3.0D;
    private static final double ORIGIN_ARTIFICIAL_BOX_THRESHOLD = 6.0D;
    /**
     * Thresholds for logs that no path ties to the leaves. Two full unnatural face neighbours are
     * already enough to drop such a log.
     */
    private static final double ARTIFICIAL_DIRECT_THRESHOLD = 2.0D;
    private static final double ARTIFICIAL_BOX_THRESHOLD = 6.0D;
    /**
     * Looser thresholds for logs on a leaf route. Dropping one of them needs three full face
     * neighbours or nine full cube neighbours.
     */
    private static final double STRONG_ARTIFICIAL_DIRECT_THRESHOLD = 3.0D;
    private static final double STRONG_ARTIFICIAL_BOX_THRESHOLD = 9.0D;
    /**
     * A log with unnatural solids two deep in at least two directions is artificial, whatever
     * thresholds apply.
     */
    private static final int ARTIFICIAL_LINEAR_RUN_THRESHOLD = 2;
    private static final int ARTIFICIAL_LINEAR_RUN_LENGTH = 2;
    /**
     * Volume and pitch of the single chime played at the first broken block of each phase.
     */
    private static final float AMETHYST_EFFECT_SOUND_VOLUME = 0.28F;
    private static final float AMETHYST_EFFECT_SOUND_PITCH = 1.25F;
    /**
     * Every class_2350 constant. It is used for the one-step offsets and for the per-direction
     * artificial checks.
     */
    private static final class_2350[] NEIGHBORS = class_2350.values();
    /**
     * The four directions in which root branches spread out from a base log.
     */
    private static final class_2350[] HORIZONTAL_DIRECTIONS = new class_2350[] {
            class_2350.field_11043,
            class_2350.field_11035,
            class_2350.field_11039,
            class_2350.field_11034
    };
    /**
     * One unit offset per class_2350 constant. Non-fungus shapes use it for the leaf search.
     */
    private static final List<class_2338> DIRECT_NEIGHBOR_OFFSETS = createDirectNeighborOffsets();
    /**
     * The 26 offsets of the surrounding 3x3x3 cube, used for log connectivity and fungus crowns.
     */
    private static final List<class_2338> ALL_NEIGHBOR_OFFSETS = createAllNeighborOffsets();
    /**
     * Pending chops. chopTree appends to this list; tick advances each entry and drops it once it
     * is finished or a phase check fails.
     */
    private static final List<TreeBreakTask> TASKS = new ArrayList<>();

    private static boolean initialized;

    private AmethystAxeTreeBreaker() {
    }

    /**
     * Registers the end-of-tick hook on the first call only. Later calls return early, so tasks
     * are not advanced twice per tick.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        ServerTickEvents.END_SERVER_TICK.register(AmethystAxeTreeBreaker::tick);
    }

    /**
     * Entry point for one chop. It returns without effect at each failed stage: wrong tag, scan
     * overflow, a lone log, failed analysis, no phases, or a refused charge. Because the charge is
     * taken here, the task is built with firstPhaseAmethystConsumed set and phase zero is not
     * charged again.
     */
    public static void chopTree(
            class_3218 world,
            class_3222 player,
            class_1799 stack,
            class_2680 originState,
            class_2338 origin) {
        if (!originState.method_26164(class_3481.field_15475)) {
            return;
        }

        TreeShape shape = TreeShape.forState(originState);
        TreeScan scan = scanTree(world, origin, originState, shape);

        if (scan == null) {
            return;
        }

        // A single connected block is not treated as a tree.
        if (scan.logs.size() <= 1) {
            return;
        }

        TreeAnalysis analysis = analyzeNaturalTree(world, origin, originState, scan, shape);

        if (analysis == null) {
            return;
        }

        // Extra parts are added only after validation, so roots and extra crown blocks never
        // influence the natural-tree checks.
        analysis = addExtraBreakableParts(world, origin, analysis, originState, shape);

        List<BreakPhase> phases = buildPhases(origin, analysis);

        if (phases.isEmpty()) {
            return;
        }

        // After sorting, the first log of the first phase is the log nearest the origin; the
        // origin is the fallback position.
        class_2338 effectPos = !phases.getFirst().logs().isEmpty()
                ? phases.getFirst().logs().getFirst()
                : origin;

        if (!AmethystToolCharge.consume(stack, world, effectPos, player)) {
            return;
        }

        // The task waits in TASKS and starts no earlier than the next end-of-tick callback.
        TASKS.add(new TreeBreakTask(world, player, stack, phases, true));
    }

    /**
     * Removing through the iterator lets tasks be dropped while the list is walked. A task goes
     * when it is already finished, when its last phase ran, or when any check inside tick fails.
     */
    private static void tick(MinecraftServer server) {
        Iterator<TreeBreakTask> iterator = TASKS.iterator();

        while (iterator.hasNext()) {
            TreeBreakTask task = iterator.next();

            if (task.isFinished() || !task.tick()) {
                iterator.remove();
            }
        }
    }

    /**
     * Breadth-first fill over the 26 surrounding positions. It collects every position inside
     * shape.bounds(origin) whose state is the origin's block. Neighbours are queued even when out
     * of bounds and rejected only when dequeued, and the visited set keeps each position from
     * being queued twice.
     */
    private static TreeScan scanTree(class_3218 world, class_2338 origin, class_2680 originState, TreeShape shape) {
        Set<class_2338> visited = new HashSet<>();
        Queue<class_2338> queue = new ArrayDeque<>();
        List<class_2338> logs = new ArrayList<>();
        class_3341 bounds = shape.bounds(origin);
        class_2248 originBlock = originState.method_26204();

        visited.add(origin.method_10062());
        queue.add(origin.method_10062());

        // The loop runs while the list holds 500 or fewer logs, so it can reach 501 and the check
        // below can tell an overflow from exactly 500 logs.
        while (!queue.isEmpty() && logs.size() <= MAX_LOGS) {
            class_2338 current = queue.poll();

            if (!bounds.method_14662(current)) {
                continue;
            }

            // The origin is judged by the supplied originState rather than by the world, so it
            // counts whatever the world currently holds there.
            boolean isOrigin = current.equals(origin);
            class_2680 state = isOrigin ? originState : world.method_8320(current);

            if (!state.method_27852(originBlock)) {
                continue;
            }

            logs.add(current.method_10062());

            for (class_2338 offset : ALL_NEIGHBOR_OFFSETS) {
                class_2338 next = current.method_10081(offset);
                if (visited.add(next.method_10062())) {
                    queue.add(next.method_10062());
                }
            }
        }

        // Overflow refuses the whole tree instead of returning a truncated log list.
        if (logs.size() > MAX_LOGS || logs.isEmpty()) {
            return null;
        }

        return new TreeScan(logs);
    }

    /**
     * Runs the natural-tree checks in a fixed order. First it narrows the logs to the origin's
     * base cluster, then collects a preliminary leaf set. Next it refuses an artificial-looking
     * origin, drops artificial logs, and checks layer density and overall density. The filters
     * need leaf positions, but leaves depend on the logs, so leaves are collected once up front;
     * they are collected again only if filtering removed logs.
     */
    private static TreeAnalysis analyzeNaturalTree(class_3218 world, class_2338 origin, class_2680 originState, TreeScan scan, TreeShape shape) {
        scan = filterToOriginBaseCluster(world, origin, scan, shape);

        if (scan.logs().size() <= 1) {
            return null;
        }

        // Leaves from the unfiltered log set guide the filters below.
        TreeAnalysis preliminaryAnalysis = collectTreeCandidate(world, origin, originState, scan, shape);

        if (preliminaryAnalysis == null) {
            return null;
        }

        Set<class_2338> initialLogSet = new HashSet<>(scan.logs);

        // An origin that looks built-in refuses the whole tree, not just that log.
        if (shouldRejectArtificialOrigin(world, origin, initialLogSet, preliminaryAnalysis.leaves(), shape)) {
            return null;
        }

        TreeScan filteredScan = filterArtificialLogs(world, origin, scan, preliminaryAnalysis.leaves(), shape);

        // Applies only to shapes with neither allowsDenseTrunk nor splitByNaturalBase, that is the
        // three shapes built with MAX_LOGS_PER_LAYER.
        if (!shape.allowsDenseTrunk() && !shape.splitByNaturalBase()) {
            filteredScan = filterPostLeafArtificialBranches(world, origin, filteredScan, preliminaryAnalysis.leaves(), shape);
        }

        // Filtering can shrink the tree back to a single log, which is refused just as a lone log
        // is.
        if (filteredScan.logs().size() <= 1) {
            return null;
        }

        if (hasDenseLogLayer(filteredScan.logs, shape)) {
            return null;
        }

        if (isTooDense(filteredScan.logs, shape)) {
            return null;
        }

        // The preliminary analysis is only reusable when no logs were filtered out.
        return filteredScan == scan
                ? validateTreeCandidate(origin, preliminaryAnalysis, shape)
                : analyzeTreeCandidate(world, origin, originState, filteredScan, shape);
    }

    /**
     * Appends parts that sit outside the natural-tree checks: roots for origins tagged
     * field_37401, and extra field_22122 blocks for the two fungus tags. They are stored as
     * SelectedLeaf entries so the task breaks them with the leaves. Any position already among the
     * leaves is skipped, so nothing is queued twice.
     */
    private static TreeAnalysis addExtraBreakableParts(
            class_3218 world,
            class_2338 origin,
            TreeAnalysis analysis,
            class_2680 originState,
            TreeShape shape) {
        List<SelectedLeaf> extraParts = new ArrayList<>();

        if (originState.method_26164(class_3481.field_37401)) {
            extraParts.addAll(collectMangroveRoots(world, analysis.logs()));
        }

        if (originState.method_26164(class_3481.field_21955) || originState.method_26164(class_3481.field_21956)) {
            NetherTrunkContext netherContext = createNetherTrunkContext(world, origin, analysis.logs(), originState, shape);
            extraParts.addAll(collectAdjacentShroomlights(world, analysis.logs(), analysis.leaves(), shape, netherContext));
        }

        if (extraParts.isEmpty()) {
            return analysis;
        }

        // A fresh list is built because the analysis holds the leaf list it was created with,
        // which is not appended to in place.
        List<SelectedLeaf> leaves = new ArrayList<>(analysis.leaves());
        Set<class_2338> existing = new HashSet<>();

        for (SelectedLeaf leaf : leaves) {
            existing.add(leaf.pos());
        }

        for (SelectedLeaf extra : extraParts) {
            if (existing.add(extra.pos())) {
                leaves.add(extra);
            }
        }

        return new TreeAnalysis(analysis.logs(), List.copyOf(leaves));
    }

    /**
     * Seeds roots only from the lowest logs. For logs spanning y 64 to 70, only the logs at y 64
     * start branches. Each of them contributes the block directly below plus one branch in each
     * horizontal direction. The shared selected set removes duplicates across all base logs.
     */
    private static List<SelectedLeaf> collectMangroveRoots(class_3218 world, List<class_2338> logs) {
        int baseY = logs.stream()
                .mapToInt(class_2382::method_10264)
                .min()
                .orElse(0);

        Set<class_2338> selected = new HashSet<>();
        List<SelectedLeaf> roots = new ArrayList<>();

        for (class_2338 log : logs) {
            if (log.method_10264() != baseY) {
                continue;
            }

            addMangroveRoot(world, log.method_10074(), selected, roots);

            for (class_2350 direction : HORIZONTAL_DIRECTIONS) {
                collectMangroveRootBranch(world, log, direction, selected, roots);
            }
        }

        return roots;
    }

    /**
     * Bounded breadth-first walk from one side of a base log. Each accepted block queues the block
     * below at the same distance. It also queues the next block sideways, when
     * canMoveMangroveRootForward allows, and the block sideways and below, both one step farther.
     */
    private static void collectMangroveRootBranch(
            class_3218 world,
            class_2338 baseLog,
            class_2350 direction,
            Set<class_2338> selected,
            List<SelectedLeaf> roots) {
        Queue<MangroveRootVisit> queue = new ArrayDeque<>();
        Set<class_2338> branchVisited = new HashSet<>();
        // The branch starts one block sideways at distance 1; the base log itself is not a root.
        class_2338 first = baseLog.method_10093(direction).method_10062();

        branchVisited.add(first);
        queue.add(new MangroveRootVisit(first, 1));

        int branchBlocks = 0;

        // branchBlocks also counts blocks that another branch selected already, so overlapping
        // branches each spend their own budget of 15.
        while (!queue.isEmpty() && branchBlocks < MANGROVE_ROOT_MAX_BLOCKS_PER_BRANCH) {
            MangroveRootVisit visit = queue.poll();
            class_2338 current = visit.pos();

            // Positions above the base log's y, beyond 8 steps, or not accepted by isMangroveRoot
            // are skipped, and they do not expand the branch.
            if (visit.forwardDistance() > MANGROVE_ROOT_MAX_FORWARD_DISTANCE
                    || current.method_10264() > baseLog.method_10264()
                    || !isMangroveRoot(world.method_8320(current))) {
                continue;
            }

            if (selected.add(current.method_10062())) {
                class_2680 state = world.method_8320(current);
                roots.add(new SelectedLeaf(current.method_10062(), state.method_26204(), 1));
            }

            branchBlocks++;
            // Stepping down does not increase forwardDistance, so a root can be followed straight
            // down without limit until the block budget runs out.
            queueMangroveRootVisit(current.method_10074(), visit.forwardDistance(), branchVisited, queue);

            if (canMoveMangroveRootForward(world, current, visit.forwardDistance())) {
                queueMangroveRootVisit(current.method_10093(direction), visit.forwardDistance() + 1, branchVisited, queue);
            }

            queueMangroveRootVisit(current.method_10093(direction).method_10074(), visit.forwardDistance() + 1, branchVisited, queue);
        }
    }

    /**
     * Distances over 8 are dropped before queueing. The per-branch visited set lets a position
     * enter this branch's queue only once.
     */
    private static void queueMangroveRootVisit(
            class_2338 pos,
            int forwardDistance,
            Set<class_2338> visited,
            Queue<MangroveRootVisit> queue) {
        if (forwardDistance > MANGROVE_ROOT_MAX_FORWARD_DISTANCE) {
            return;
        }

        class_2338 immutable = pos.method_10062();

        if (visited.add(immutable)) {
            queue.add(new MangroveRootVisit(immutable, forwardDistance));
        }
    }

    /**
     * Before distance 6, stepping sideways is always allowed. At distance 6 or more it needs the
     * block below to be a root, or a state for which method_26215 is false. Otherwise the walk can
     * only continue downward or sideways-and-down.
     */
    private static boolean canMoveMangroveRootForward(class_3218 world, class_2338 current, int forwardDistance) {
        return forwardDistance < MANGROVE_ROOT_FORCE_DESCEND_DISTANCE
                || isMangroveRoot(world.method_8320(current.method_10074()))
                || !world.method_8320(current.method_10074()).method_26215();
    }

    /**
     * Adds pos only when it passes isMangroveRoot and no branch has selected it yet.
     */
    private static void addMangroveRoot(
            class_3218 world,
            class_2338 pos,
            Set<class_2338> selected,
            List<SelectedLeaf> roots) {
        class_2680 state = world.method_8320(pos);

        if (isMangroveRoot(state) && selected.add(pos.method_10062())) {
            roots.add(new SelectedLeaf(pos.method_10062(), state.method_26204(), 1));
        }
    }

    /**
     * Flood fill through field_22122 blocks that touch a fungus crown leaf or a log, using the 26
     * cube offsets. A position must lie inside the padded log box, within leafHorizontalRadius + 1
     * of some log, and in a crown area owned by this trunk. Only accepted positions spread the
     * fill; a rejected position is tested once and dropped.
     */
    private static List<SelectedLeaf> collectAdjacentShroomlights(
            class_3218 world,
            List<class_2338> logs,
            List<SelectedLeaf> leaves,
            TreeShape shape,
            NetherTrunkContext netherContext) {
        Set<class_2338> existing = new HashSet<>();
        Queue<class_2338> queue = new ArrayDeque<>();
        List<SelectedLeaf> shroomlights = new ArrayList<>();
        // For the fungus shapes leafHorizontalRadius is 5, so the box reaches 6 blocks sideways, 1
        // below the lowest log and 6 above the highest.
        class_3341 bounds = boundsAroundLogs(logs, shape.leafHorizontalRadius + 1, 1, 6);

        // Crown leaves go into existing first so that they are neither re-queued nor returned a
        // second time.
        for (SelectedLeaf leaf : leaves) {
            if (!isNetherCrownBlock(leaf.block())) {
                continue;
            }

            existing.add(leaf.pos());

            for (class_2338 offset : leafNeighborOffsets(shape)) {
                class_2338 next = leaf.pos().method_10081(offset);
                if (existing.add(next)) {
                    queue.add(next);
                }
            }
        }

        for (class_2338 log : logs) {
            for (class_2338 offset : leafNeighborOffsets(shape)) {
                class_2338 next = log.method_10081(offset);
                class_2338 immutable = next.method_10062();
                if (existing.add(immutable)) {
                    queue.add(immutable);
                }
            }
        }

        while (!queue.isEmpty()) {
            class_2338 current = queue.poll();

            if (!bounds.method_14662(current)
                    || !isWithinHorizontalLeafRange(current, logs, shape.leafHorizontalRadius + 1)
                    || !isAllowedNetherCrownPosition(current, shape, netherContext)) {
                continue;
            }

            class_2680 state = world.method_8320(current);

            if (!state.method_27852(class_2246.field_22122)) {
                continue;
            }

            shroomlights.add(new SelectedLeaf(current.method_10062(), state.method_26204(), 1));

            for (class_2338 offset : leafNeighborOffsets(shape)) {
                class_2338 next = current.method_10081(offset);
                if (existing.add(next)) {
                    queue.add(next);
                }
            }
        }

        return shroomlights;
    }

    /**
     * Bounding box of the logs, padded sideways and separately below and above. Every caller here
     * passes a non-empty log list.
     */
    private static class_3341 boundsAroundLogs(List<class_2338> logs, int horizontalPadding, int downwardPadding, int upwardPadding) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (class_2338 log : logs) {
            minX = Math.min(minX, log.method_10263());
            minY = Math.min(minY, log.method_10264());
            minZ = Math.min(minZ, log.method_10260());
            maxX = Math.max(maxX, log.method_10263());
            maxY = Math.max(maxY, log.method_10264());
            maxZ = Math.max(maxZ, log.method_10260());
        }

        return new class_3341(
                minX - horizontalPadding,
                minY - downwardPadding,
                minZ - horizontalPadding,
                maxX + horizontalPadding,
                maxY + upwardPadding,
                maxZ + horizontalPadding);
    }

    /**
     * Only applies to shapes with splitByNaturalBase. When the logs touch the ground in several
     * separate groups, it keeps the logs nearest the origin's group. With two trunks rooted apart,
     * a log is dropped only if some other base group is strictly closer to it, so ties stay. The
     * origin is kept in every case.
     */
    private static TreeScan filterToOriginBaseCluster(class_3218 world, class_2338 origin, TreeScan scan, TreeShape shape) {
        if (!shape.splitByNaturalBase()) {
            return scan;
        }

        Set<class_2338> baseLogs = new HashSet<>();

        for (class_2338 log : scan.logs) {
            if (hasNaturalSupport(world.method_8320(log.method_10074()))) {
                baseLogs.add(log);
            }
        }

        // With one base log or none there is nothing to split.
        if (baseLogs.size() <= 1) {
            return scan;
        }

        List<Set<class_2338>> baseClusters = connectedComponents(baseLogs);

        if (baseClusters.size() <= 1) {
            return scan;
        }

        Set<class_2338> originCluster = findNearestCluster(origin, baseClusters);
        List<class_2338> filtered = new ArrayList<>();

        for (class_2338 log : scan.logs) {
            if (log.equals(origin) || isClosestToCluster(log, originCluster, baseClusters)) {
                filtered.add(log);
            }
        }

        // Returning the same instance when nothing was removed lets analyzeNaturalTree's identity
        // test reuse the preliminary leaves.
        return filtered.size() == scan.logs.size() ? scan : new TreeScan(List.copyOf(filtered));
    }

    /**
     * Splits the positions into groups connected through the 26 cube offsets. Removing from
     * remaining doubles as the visited mark, so each position lands in exactly one group.
     */
    private static List<Set<class_2338>> connectedComponents(Set<class_2338> positions) {
        List<Set<class_2338>> components = new ArrayList<>();
        Set<class_2338> remaining = new HashSet<>(positions);

        while (!remaining.isEmpty()) {
            class_2338 start = remaining.iterator().next();
            Set<class_2338> component = new HashSet<>();
            Queue<class_2338> queue = new ArrayDeque<>();

            remaining.remove(start);
            component.add(start);
            queue.add(start);

            while (!queue.isEmpty()) {
                class_2338 current = queue.poll();

                for (class_2338 offset : ALL_NEIGHBOR_OFFSETS) {
                    class_2338 next = current.method_10081(offset);
                    class_2338 immutable = next.method_10062();

                    if (remaining.remove(immutable)) {
                        component.add(immutable);
                        queue.add(immutable);
                    }
                }
            }

            components.add(component);
        }

        return components;
    }

    /**
     * Picks the group with the smallest squared distance to the origin. On a tie the earlier group
     * wins, and the group order follows the HashSet iteration in connectedComponents.
     */
    private static Set<class_2338> findNearestCluster(class_2338 origin, List<Set<class_2338>> clusters) {
        Set<class_2338> nearest = clusters.getFirst();
        int nearestDistance = minSquaredDistance(origin, nearest);

        for (int i = 1; i < clusters.size(); i++) {
            Set<class_2338> cluster = clusters.get(i);
            int distance = minSquaredDistance(origin, cluster);

            if (distance < nearestDistance) {
                nearest = cluster;
                nearestDistance = distance;
            }
        }

        return nearest;
    }

    /**
     * True unless another group is strictly closer, so equal distances count for the target group.
     */
    private static boolean isClosestToCluster(class_2338 pos, Set<class_2338> targetCluster, List<Set<class_2338>> clusters) {
        int targetDistance = minSquaredDistance(pos, targetCluster);

        for (Set<class_2338> cluster : clusters) {
            if (cluster != targetCluster && minSquaredDistance(pos, cluster) < targetDistance) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns Integer.MAX_VALUE for an empty set. Groups from connectedComponents are never empty.
     */
    private static int minSquaredDistance(class_2338 pos, Set<class_2338> positions) {
        int min = Integer.MAX_VALUE;

        for (class_2338 candidate : positions) {
            min = Math.min(min, squaredDistance(pos, candidate));
        }

        return min;
    }

    /**
     * Gathers leaves and applies the leaf-count rules. With 3 logs a non-fungus tree needs min(4,
     * 3) = 3 leaves. If none of its lowest logs stands on natural support, it needs min(8, 6) = 6
     * instead. Fungus shapes need 2 leaves, or 4 without a natural base, each capped by the log
     * count.
     */
    private static TreeAnalysis collectTreeCandidate(class_3218 world, class_2338 origin, class_2680 originState, TreeScan scan, TreeShape shape) {
        boolean hasNaturalBase = hasNaturalBase(world, scan.logs);
        NetherTrunkContext netherContext = createNetherTrunkContext(world, origin, scan.logs, originState, shape);
        Set<class_2248> allowedLeafBlocks = findAllowedLeafBlocks(world, scan.logs, originState, shape, netherContext);
        // The highest log sets the top of the leaf y range; the origin's y is only the fallback
        // for an empty list.
        int topLogY = scan.logs.stream().mapToInt(class_2382::method_10264).max().orElse(origin.method_10264());
        List<SelectedLeaf> leaves = collectTreeLeaves(world, scan.logs, topLogY, allowedLeafBlocks, shape, netherContext);

        int requiredLeaves = shape.netherFungus() ? Math.min(2, scan.logs.size()) : Math.min(4, scan.logs.size());
        if (leaves.size() < requiredLeaves) {
            return null;
        }

        int noBaseRequiredLeaves = shape.netherFungus() ? Math.min(4, scan.logs.size()) : Math.min(8, scan.logs.size() * 2);
        if (!hasNaturalBase && leaves.size() < noBaseRequiredLeaves) {
            return null;
        }

        return new TreeAnalysis(scan.logs, leaves);
    }

    private static TreeAnalysis analyzeTreeCandidate(class_3218 world, class_2338 origin, class_2680 originState, TreeScan scan, TreeShape shape) {
        TreeAnalysis analysis = collectTreeCandidate(world, origin, originState, scan, shape);

        if (analysis == null) {
            return null;
        }

        return validateTreeCandidate(origin, analysis, shape);
    }

    /**
     * The only validation is that every upper branch end connects to the leaves.
     */
    private static TreeAnalysis validateTreeCandidate(class_2338 origin, TreeAnalysis analysis, TreeShape shape) {
        if (!allLogRoutesReachLeafCluster(origin, analysis.logs(), analysis.leaves(), shape)) {
            return null;
        }

        return analysis;
    }

    /**
     * Rejects the tree as soon as any single y level holds more than the shape's maxLogsPerLayer:
     * MAX_LOGS_PER_LAYER = 16 for most woods, and 32 or 40 for the shapes that allow dense trunks.
     */
    private static boolean hasDenseLogLayer(List<class_2338> logs, TreeShape shape) {
        Map<Integer, Integer> perY = new HashMap<>();

        for (class_2338 log : logs) {
            int count = perY.merge(log.method_10264(), 1, Integer::sum);

            if (count > shape.maxLogsPerLayer()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Refuses large, solid blocks of logs. Under 32 logs the test is skipped. Shapes with
     * allowsDenseTrunk also pass. As an example, 40 logs in a 3 by 10 by 3 box fill 40 / 90 ≈ 0.44
     * of it and pass; 60 logs in a 4 by 4 by 4 box fill 0.94 and are refused.
     */
    private static boolean isTooDense(List<class_2338> logs, TreeShape shape) {
        if (logs.size() < 32) {
            return false;
        }

        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (class_2338 log : logs) {
            minX = Math.min(minX, log.method_10263());
            minY = Math.min(minY, log.method_10264());
            minZ = Math.min(minZ, log.method_10260());
            maxX = Math.max(maxX, log.method_10263());
            maxY = Math.max(maxY, log.method_10264());
            maxZ = Math.max(maxZ, log.method_10260());
        }

        if (shape.allowsDenseTrunk) {
            return false;
        }

        int volume = Math.max(1, (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1));
        return (float) logs.size() / volume > 0.55F;
    }

    /**
     * Checks only the logs at the lowest y. One of them with natural support below is enough, and
     * an empty list returns false.
     */
    private static boolean hasNaturalBase(class_3218 world, List<class_2338> logs) {
        int minY = logs.stream()
                .mapToInt(class_2382::method_10264)
                .min()
                .orElse(0);

        for (class_2338 log : logs) {
            if (log.method_10264() != minY) {
                continue;
            }

            class_2680 below = world.method_8320(log.method_10074());

            if (hasNaturalSupport(below)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decides which leaf blocks belong to this tree. It counts expected leaf blocks in a cube
     * around every log, from one below to leafProbeRadius above. A leaf near several logs is
     * counted once per log. If the top count is 30, any block with 30 or at least max(4, 10) = 10
     * hits is kept, so 12 passes and 9 does not.
     */
    private static Set<class_2248> findAllowedLeafBlocks(
            class_3218 world,
            List<class_2338> logs,
            class_2680 originState,
            TreeShape shape,
            NetherTrunkContext netherContext) {
        Map<class_2248, Integer> counts = new HashMap<>();
        Set<class_2248> expectedLeafBlocks = getExpectedLeafBlocks(originState);

        for (class_2338 log : logs) {
            // The cube is 2 * leafProbeRadius + 1 blocks wide and leafProbeRadius + 2 blocks tall.
            for (class_2338 pos : class_2338.method_10097(
                    log.method_10069(-shape.leafProbeRadius, -1, -shape.leafProbeRadius),
                    log.method_10069(shape.leafProbeRadius, shape.leafProbeRadius, shape.leafProbeRadius))) {
                class_2338 leaf = pos.method_10062();

                if (!isWithinHorizontalLeafRange(leaf, logs, shape.leafHorizontalRadius)
                        || !isAllowedNetherCrownPosition(leaf, shape, netherContext)) {
                    continue;
                }

                class_2680 state = world.method_8320(leaf);

                if (!isNaturalLeaf(state) || !isExpectedLeafBlock(state.method_26204(), expectedLeafBlocks)) {
                    continue;
                }

                counts.merge(state.method_26204(), 1, Integer::sum);
            }
        }

        // An empty result makes isAllowedNaturalLeaf reject every leaf. collectTreeCandidate then
        // finds fewer leaves than required, so origins whose tag getExpectedLeafBlocks does not
        // know are not chopped.
        if (counts.isEmpty()) {
            return Set.of();
        }

        int max = counts.values().stream().mapToInt(Integer::intValue).max().orElse(0);
        Set<class_2248> allowed = new HashSet<>();

        for (Map.Entry<class_2248, Integer> entry : counts.entrySet()) {
            if (entry.getValue() == max || entry.getValue() >= Math.max(4, max / 3)) {
                allowed.add(entry.getKey());
            }
        }

        // field_28673 and field_28674 are admitted together, matching isSameLeafFamily, which
        // treats them as one family.
        if (allowed.contains(class_2246.field_28673) || allowed.contains(class_2246.field_28674)) {
            allowed.add(class_2246.field_28673);
            allowed.add(class_2246.field_28674);
        }

        return Set.copyOf(allowed);
    }

    /**
     * Each branch end at or above the origin's y must either lie on a route from the origin to the
     * leaves, or have a selected leaf within leafProbeRadius. A branch end here is a log with at
     * most one neighbouring log. One bare end refuses the tree. If no log touches the leaves at
     * all, the tree is refused too.
     */
    private static boolean allLogRoutesReachLeafCluster(class_2338 origin, List<class_2338> logs, List<SelectedLeaf> leaves, TreeShape shape) {
        Set<class_2338> logSet = new HashSet<>(logs);
        Set<class_2338> pathLogs = computeLeafReachableLogs(origin, logs, leaves, shape);

        if (pathLogs.isEmpty()) {
            return false;
        }

        for (class_2338 log : logs) {
            // Logs below the origin's y are ignored here, and so are logs with two or more
            // neighbouring logs.
            if (log.method_10264() < origin.method_10264() || !isLikelyTerminalLog(log, logSet)) {
                continue;
            }

            if (!pathLogs.contains(log) && !hasSelectedLeafNear(log, leaves, shape.leafProbeRadius)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Drops logs that look built in. Logs off every leaf route face the looser thresholds; logs on
     * a route need the strong thresholds to be dropped. The origin is never dropped.
     */
    private static TreeScan filterArtificialLogs(class_3218 world, class_2338 origin, TreeScan scan, List<SelectedLeaf> leaves, TreeShape shape) {
        Set<class_2338> logSet = new HashSet<>(scan.logs);
        Set<class_2338> leafReachableLogs = computeLeafReachableLogs(origin, scan.logs, leaves, shape);
        List<class_2338> filtered = new ArrayList<>(scan.logs.size());

        for (class_2338 log : scan.logs) {
            if (log.equals(origin)) {
                filtered.add(log);
                continue;
            }

            boolean leafReachable = leafReachableLogs.contains(log);

            if (!leafReachable && isLogLikelyArtificial(world, log, logSet, ARTIFICIAL_DIRECT_THRESHOLD, ARTIFICIAL_BOX_THRESHOLD)) {
                continue;
            }

            if (leafReachable && isLogLikelyArtificial(world, log, logSet, STRONG_ARTIFICIAL_DIRECT_THRESHOLD, STRONG_ARTIFICIAL_BOX_THRESHOLD)) {
                continue;
            }

            filtered.add(log);
        }

        return filtered.size() == scan.logs.size() ? scan : new TreeScan(List.copyOf(filtered));
    }

    /**
     * Breadth-first walk over the logs from the origin that remembers whether the path has entered
     * the crown. After that, a log with few leaves near it is kept only if it looks like trunk.
     * Logs the walk never accepts are removed.
     */
    private static TreeScan filterPostLeafArtificialBranches(
            class_3218 world,
            class_2338 origin,
            TreeScan scan,
            List<SelectedLeaf> leaves,
            TreeShape shape) {
        Set<class_2338> logSet = new HashSet<>(scan.logs);
        Set<class_2338> kept = new HashSet<>();
        Queue<LogPathState> queue = new ArrayDeque<>();
        class_2338 immutableOrigin = origin.method_10062();

        kept.add(immutableOrigin);
        queue.add(new LogPathState(immutableOrigin, isLeafDenseNear(immutableOrigin, leaves, shape)));

        while (!queue.isEmpty()) {
            LogPathState current = queue.poll();

            // kept is set only when a log is accepted. A log turned away from one neighbour can
            // still be accepted later through another.
            for (class_2338 offset : ALL_NEIGHBOR_OFFSETS) {
                class_2338 next = current.pos().method_10081(offset);
                class_2338 immutable = next.method_10062();

                if (!logSet.contains(immutable) || kept.contains(immutable)) {
                    continue;
                }

                boolean leafDense = isLeafDenseNear(immutable, leaves, shape);

                // Once the path has passed through the leaf crown, only keep logs that still look like trunk.
                if (current.passedDenseLeaves()
                        && !leafDense
                        && !isPostLeafNaturalTrunkContinuation(world, current.pos(), immutable, logSet)) {
                    continue;
                }

                kept.add(immutable);
                queue.add(new LogPathState(immutable, current.passedDenseLeaves() || leafDense));
            }
        }

        // Unchanged size returns the same instance, as in the other filters.
        if (kept.size() == scan.logs.size()) {
            return scan;
        }

        List<class_2338> filtered = scan.logs.stream()
                .filter(kept::contains)
                .toList();

        return new TreeScan(List.copyOf(filtered));
    }

    /**
     * Counts selected leaves inside a short cylinder around the log. The radius is max(2,
     * leafProbeRadius / 2): 5 gives 2, a horizontal limit of 4 and 2 blocks up or down; 6 or 7
     * gives 3 and 9. Four leaves inside the cylinder are enough.
     */
    private static boolean isLeafDenseNear(class_2338 log, List<SelectedLeaf> leaves, TreeShape shape) {
        int radius = Math.max(2, shape.leafProbeRadius / 2);
        int radiusSq = Math.min(radius, MAX_LEAF_DISTANCE) * Math.min(radius, MAX_LEAF_DISTANCE);
        int count = 0;

        for (SelectedLeaf leaf : leaves) {
            if (Math.abs(leaf.pos().method_10264() - log.method_10264()) > radius || horizontalDistanceSquared(leaf.pos(), log) > radiusSq) {
                continue;
            }

            count++;

            if (count >= LEAF_DENSE_NEAR_LOG_THRESHOLD) {
                return true;
            }
        }

        return false;
    }

    /**
     * A log entered after the crown still counts as trunk if it stands on natural support. It also
     * counts if it lies one level lower, at most one orthogonal step sideways, and has another
     * scanned log directly below it.
     */
    private static boolean isPostLeafNaturalTrunkContinuation(class_3218 world, class_2338 current, class_2338 next, Set<class_2338> logSet) {
        if (hasNaturalSupport(world.method_8320(next.method_10074()))) {
            return true;
        }

        if (next.method_10264() >= current.method_10264()) {
            return false;
        }

        // A diagonal step has squared distance 2, so only straight-down and single-axis steps
        // pass.
        if (horizontalDistanceSquared(current, next) > 1) {
            return false;
        }

        return logSet.contains(next.method_10074().method_10062());
    }

    /**
     * Breadth-first search over the logs from the origin. A contact log is one with a selected
     * leaf within max(2, leafProbeRadius / 2). Whenever the search reaches a contact log, it walks
     * the recorded predecessors back and marks every log on that shortest route. The result is the
     * union of those routes. Logs cut off from the origin are never marked.
     */
    private static Set<class_2338> computeLeafReachableLogs(class_2338 origin, List<class_2338> logs, List<SelectedLeaf> leaves, TreeShape shape) {
        Set<class_2338> logSet = new HashSet<>(logs);
        Set<class_2338> leafContactLogs = new HashSet<>();

        for (class_2338 log : logs) {
            if (hasSelectedLeafNear(log, leaves, Math.max(2, shape.leafProbeRadius / 2))) {
                leafContactLogs.add(log);
            }
        }

        if (leafContactLogs.isEmpty()) {
            return Set.of();
        }

        Set<class_2338> pathLogs = new HashSet<>();
        Queue<class_2338> queue = new ArrayDeque<>();
        Map<class_2338, class_2338> previous = new HashMap<>();
        // The origin maps to itself, which ends the walk back, because the loop stops when the
        // predecessor equals the current position.
        queue.add(origin.method_10062());
        previous.put(origin.method_10062(), origin.method_10062());

        while (!queue.isEmpty()) {
            class_2338 current = queue.poll();

            if (leafContactLogs.contains(current)) {
                // Walk the predecessor chain back towards the origin, marking every log on the route.
                class_2338 next = null;
                // The walk also stops at an already marked log. Every marked log already has its
                // whole route back to the origin marked.
                for (class_2338 path = current; path != null && pathLogs.add(path); path = next != null && !next.equals(path) ? next : null) {
                    next = previous.get(path);
                }
            }

            for (class_2338 offset : ALL_NEIGHBOR_OFFSETS) {
                class_2338 next = current.method_10081(offset);
                class_2338 immutable = next.method_10062();

                // previous doubles as the visited set, so the first route found to a log is the
                // one remembered.
                if (!logSet.contains(immutable) || previous.containsKey(immutable)) {
                    continue;
                }

                previous.put(immutable, current);
                queue.add(immutable);
            }
        }

        return pathLogs;
    }

    /**
     * Sorts logs by squared distance to the origin, then higher y first, then Manhattan distance,
     * so the chop spreads outward from the broken block. Two logs each 4 from the origin, at y 65
     * and y 63, break in that order. Leaves follow the phase of their nearest log.
     */
    private static List<BreakPhase> buildPhases(class_2338 origin, TreeAnalysis analysis) {
        List<class_2338> logs = new ArrayList<>(analysis.logs());
        logs.sort(Comparator
                .comparingInt((class_2338 pos) -> squaredDistance(origin, pos))
                .thenComparingInt(pos -> -pos.method_10264())
                .thenComparingInt(pos -> manhattan(origin, pos)));

        List<List<SelectedLeaf>> phaseLeaves = distributeLeavesByNearestLogPhase(analysis.leaves(), logs);

        List<BreakPhase> phases = new ArrayList<>();

        // start > 0 means only phases after the first cost durability; phase zero was paid for
        // with the charge in chopTree.
        for (int start = 0; start < logs.size(); start += LOGS_PER_PHASE) {
            int end = Math.min(start + LOGS_PER_PHASE, logs.size());
            List<class_2338> phaseLogs = List.copyOf(logs.subList(start, end));
            int phaseIndex = start / LOGS_PER_PHASE;
            phases.add(new BreakPhase(phaseLogs, List.copyOf(phaseLeaves.get(phaseIndex)), start > 0));
        }

        return phases;
    }

    /**
     * Breadth-first spread through allowed leaves, starting from the positions next to every log.
     * Along a path the leaf distance value may not drop, and each step must stay in the same leaf
     * family. Positions are marked visited when queued, so the first path to reach a leaf decides
     * whether it is accepted.
     */
    private static List<SelectedLeaf> collectTreeLeaves(
            class_3218 world,
            List<class_2338> allLogs,
            int topLogY,
            Set<class_2248> allowedLeafBlocks,
            TreeShape shape,
            NetherTrunkContext netherContext) {
        int minLogY = allLogs.stream().mapToInt(class_2382::method_10264).min().orElse(topLogY);
        Queue<LeafVisit> queue = new ArrayDeque<>();
        Set<class_2338> visited = new HashSet<>();
        List<SelectedLeaf> leaves = new ArrayList<>();

        // Seeds carry distance 0 and no block, so any allowed leaf may start a chain.
        for (class_2338 log : allLogs) {
            for (class_2338 offset : leafNeighborOffsets(shape)) {
                class_2338 next = log.method_10081(offset);
                if (visited.add(next.method_10062())) {
                    queue.add(new LeafVisit(next.method_10062(), 0, null));
                }
            }
        }

        while (!queue.isEmpty() && leaves.size() < MAX_TREE_LEAVES) {
            LeafVisit visit = queue.poll();
            class_2338 current = visit.pos();

            // Every position must be within leafHorizontalRadius of some log horizontally. Fungus
            // shapes also require the crown position to belong to this trunk.
            if (!isWithinHorizontalLeafRange(current, allLogs, shape.leafHorizontalRadius) || !isAllowedNetherCrownPosition(current, shape, netherContext)) {
                continue;
            }

            class_2680 state = world.method_8320(current);

            if (!isAllowedNaturalLeaf(state, allowedLeafBlocks)) {
                continue;
            }

            int distance = getLeafDistance(state);

            // Leaves belonging to this tree get farther from the logs as the search spreads outwards.
            if (distance < visit.previousDistance()) {
                continue;
            }

            // Stops the spread from crossing into a different kind of leaf that touches this
            // crown.
            if (visit.block() != null && !isSameLeafFamily(state.method_26204(), visit.block())) {
                continue;
            }

            // With logs from y 64 to 70, only leaves from y 64 to 76 are selected. Leaves outside
            // that range still spread the search.
            boolean yAllowed = current.method_10264() >= minLogY && current.method_10264() <= topLogY + FINAL_LEAF_Y_BONUS;

            if (yAllowed) {
                leaves.add(new SelectedLeaf(current.method_10062(), state.method_26204(), distance));
            }

            for (class_2338 offset : leafNeighborOffsets(shape)) {
                class_2338 next = current.method_10081(offset);
                if (visited.add(next.method_10062())) {
                    queue.add(new LeafVisit(next.method_10062(), distance, state.method_26204()));
                }
            }
        }

        return List.copyOf(leaves);
    }

    /**
     * Assigns each leaf to the phase of its nearest log by Manhattan distance. Ties keep the
     * earliest log in sort order, so leaves tend to go with the earlier phase.
     */
    private static List<List<SelectedLeaf>> distributeLeavesByNearestLogPhase(List<SelectedLeaf> leaves, List<class_2338> logs) {
        int phaseCount = (logs.size() + LOGS_PER_PHASE - 1) / LOGS_PER_PHASE;
        List<List<SelectedLeaf>> phaseLeaves = new ArrayList<>(phaseCount);

        for (int i = 0; i < phaseCount; i++) {
            phaseLeaves.add(new ArrayList<>());
        }

        for (SelectedLeaf leaf : leaves) {
            int nearestLogIndex = 0;
            int nearestDistance = Integer.MAX_VALUE;

            for (int i = 0; i < logs.size(); i++) {
                int distance = manhattan(leaf.pos(), logs.get(i));

                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestLogIndex = i;
                }
            }

            // A nearest log at index 37 puts the leaf in phase 37 / 25 = 1, the second phase.
            phaseLeaves.get(nearestLogIndex / LOGS_PER_PHASE).add(leaf);
        }

        return phaseLeaves;
    }

    /**
     * Breaks one block as the player. It first checks permission and re-reads the state. The calls
     * then run in this order: block.method_9576 to get brokenState, world.method_8650 to remove
     * the block, and block.method_9585 with brokenState. After that comes block.method_9556, only
     * under the player conditions below, and finally a world event. Returns false, leaving the
     * block in place, whenever a check or the removal fails.
     */
    private static boolean customBreakBlock(
            class_3218 world,
            class_3222 player,
            class_1799 stack,
            class_2338 pos,
            boolean requireLog,
            boolean requireLeaf) {
        if (!canModify(player, world, pos)) {
            return false;
        }

        class_2680 state = world.method_8320(pos);

        if (state.method_26215() || state.method_26204() instanceof class_5552) {
            return false;
        }

        // The state is read at break time, so a position that no longer holds a field_15475-tagged
        // block is skipped rather than broken.
        if (requireLog && !state.method_26164(class_3481.field_15475)) {
            return false;
        }

        if (requireLeaf && !isNaturalLeaf(state)) {
            return false;
        }

        // The block entity is read before removal, so it is still available to pass to method_9556
        // afterwards.
        class_2586 blockEntity = state.method_31709() ? world.method_8321(pos) : null;
        class_2248 block = state.method_26204();
        class_2680 brokenState = block.method_9576(world, pos, state, player);
        boolean removed = world.method_8650(pos, false);

        if (!removed) {
            return false;
        }

        block.method_9585(world, pos, brokenState);

        // method_9556 runs only when player.method_7337() is false and
        // player.method_7305(brokenState) is true. It receives a stack from stack.method_7972()
        // rather than the live stack.
        if (!player.method_7337() && player.method_7305(brokenState)) {
            block.method_9556(world, player, pos, brokenState, blockEntity, stack.method_7972());
        }

        world.method_43276(class_5712.field_28165, pos, class_5712.class_7397.method_43286(player, brokenState));
        return true;
    }

    /**
     * Same break sequence as customBreakBlock, but for a stored crown or root part. The current
     * state must still be a breakable tree part of the same family recorded when it was selected.
     */
    private static boolean customBreakSelectedLeaf(class_3218 world, class_3222 player, class_1799 stack, SelectedLeaf leaf) {
        class_2338 pos = leaf.pos();

        if (!canModify(player, world, pos)) {
            return false;
        }

        class_2680 state = world.method_8320(pos);

        if (state.method_26215() || state.method_26204() instanceof class_5552) {
            return false;
        }

        if (!isBreakableSelectedLeaf(state, leaf)) {
            return false;
        }

        class_2586 blockEntity = state.method_31709() ? world.method_8321(pos) : null;
        class_2248 block = state.method_26204();
        class_2680 brokenState = block.method_9576(world, pos, state, player);
        boolean removed = world.method_8650(pos, false);

        if (!removed) {
            return false;
        }

        block.method_9585(world, pos, brokenState);

        if (!player.method_7337() && player.method_7305(brokenState)) {
            block.method_9556(world, player, pos, brokenState, blockEntity, stack.method_7972());
        }

        world.method_43276(class_5712.field_28165, pos, class_5712.class_7397.method_43286(player, brokenState));
        return true;
    }

    /**
     * Accepts the state if isBreakableTreePart accepts it, its class_2397.field_11200 property is
     * not true, and its block is in the same family as the block recorded at selection.
     */
    private static boolean isBreakableSelectedLeaf(class_2680 state, SelectedLeaf leaf) {
        if (!isBreakableTreePart(state)) {
            return false;
        }

        if (state.method_28498(class_2397.field_11200) && state.method_11654(class_2397.field_11200)) {
            return false;
        }

        return isSameLeafFamily(state.method_26204(), leaf.block());
    }

    /**
     * Both checks must pass: world.method_8505 for the player at pos, and player.method_21701
     * returning false for the player's current game mode.
     */
    private static boolean canModify(class_3222 player, class_3218 world, class_2338 pos) {
        class_1934 gameMode = player.field_13974.method_14257();
        return world.method_8505(player, pos) && !player.method_21701(world, pos, gameMode);
    }

    /**
     * One point of damage per phase. It is skipped when player.method_7337() is true or the stack
     * reports empty through method_7960.
     */
    private static void damageForPhase(class_3222 player, class_1799 stack) {
        if (!player.method_7337() && !stack.method_7960()) {
            stack.method_7970(1, player, class_1304.field_6173);
        }
    }

    /**
     * Plays at most one log sound and one leaf sound per phase, at the first block that actually
     * broke. Leaves play at 0.45 volume and logs at 0.75.
     */
    private static void playRepresentativeSound(class_3218 world, class_2338 pos, class_3414 sound, boolean leaves) {
        if (pos == null || sound == null) {
            return;
        }

        world.method_8396(
                null,
                pos,
                sound,
                class_3419.field_15245,
                leaves ? 0.45F : 0.75F,
                1.0F);
    }

    /**
     * Four particles at the centre of each broken block, spread by 0.1 on each axis.
     */
    private static void spawnParticles(class_3218 world, List<class_2338> positions) {
        for (class_2338 pos : positions) {
            world.method_14199(
                    ModParticles.AMETHYST_FALL,
                    pos.method_10263() + 0.5D,
                    pos.method_10264() + 0.5D,
                    pos.method_10260() + 0.5D,
                    4,
                    0.1D,
                    0.1D,
                    0.1D,
                    0.0D);
        }
    }

    /**
     * Plays one chime per phase, at the first broken log or else the first broken leaf. Nothing
     * plays if nothing broke.
     */
    private static void playAmethystEffectSound(class_3218 world, List<class_2338> primaryPositions, List<class_2338> fallbackPositions) {
        class_2338 pos = !primaryPositions.isEmpty() ? primaryPositions.getFirst()
                : !fallbackPositions.isEmpty() ? fallbackPositions.getFirst() : null;

        if (pos != null) {
            world.method_8396(
                    null,
                    pos,
                    class_3417.field_26946,
                    class_3419.field_15245,
                    AMETHYST_EFFECT_SOUND_VOLUME,
                    AMETHYST_EFFECT_SOUND_PITCH);
        }
    }

    /**
     * Blocks tagged field_21954 and the field_22122 block count as natural outright. Other blocks
     * need the field_15503 tag, a class_2397.field_11200 property that is not true, and a
     * class_2397.field_11199 value of at most 6 when that property is present.
     */
    private static boolean isNaturalLeaf(class_2680 state) {
        if (state.method_26164(class_3481.field_21954) || state.method_27852(class_2246.field_22122)) {
            return true;
        }

        if (!state.method_26164(class_3481.field_15503)) {
            return false;
        }

        if (state.method_28498(class_2397.field_11200) && state.method_11654(class_2397.field_11200)) {
            return false;
        }

        if (state.method_28498(class_2397.field_11199) && state.method_11654(class_2397.field_11199) > MAX_LEAF_DISTANCE) {
            return false;
        }

        return true;
    }

    /**
     * Also requires the block to be among the blocks findAllowedLeafBlocks chose; an empty set
     * rejects every state.
     */
    private static boolean isAllowedNaturalLeaf(class_2680 state, Set<class_2248> allowedLeafBlocks) {
        return isNaturalLeaf(state)
                && !allowedLeafBlocks.isEmpty()
                && allowedLeafBlocks.contains(state.method_26204());
    }

    /**
     * The set of states customBreakSelectedLeaf may remove: field_15503 or field_21954 tags, the
     * field_22122 block, or a block accepted by isMangroveRoot.
     */
    private static boolean isBreakableTreePart(class_2680 state) {
        return state.method_26164(class_3481.field_15503)
                || state.method_26164(class_3481.field_21954)
                || state.method_27852(class_2246.field_22122)
                || isMangroveRoot(state);
    }

    private static boolean isMangroveRoot(class_2680 state) {
        return state.method_27852(class_2246.field_37546)
                || state.method_27852(class_2246.field_37547);
    }

    /**
     * States without the distance property count as 1. This covers the field_22122 block and
     * field_21954-tagged blocks that lack it.
     */
    private static int getLeafDistance(class_2680 state) {
        return state.method_28498(class_2397.field_11199)
                ? state.method_11654(class_2397.field_11199)
                : 1;
    }

    /**
     * The vertical range is the full radius, while the horizontal range is capped at 6. A radius
     * of 7 allows 7 blocks up or down but only a squared horizontal distance of 36.
     */
    private static boolean hasSelectedLeafNear(class_2338 log, List<SelectedLeaf> leaves, int radius) {
        int radiusSq = Math.min(radius, MAX_LEAF_DISTANCE) * Math.min(radius, MAX_LEAF_DISTANCE);

        for (SelectedLeaf leaf : leaves) {
            if (Math.abs(leaf.pos().method_10264() - log.method_10264()) <= radius && horizontalDistanceSquared(leaf.pos(), log) <= radiusSq) {
                return true;
            }
        }

        return false;
    }

    /**
     * An artificial-looking origin is still accepted when it stands on natural support and has a
     * selected leaf within max(2, leafProbeRadius / 2).
     */
    private static boolean shouldRejectArtificialOrigin(class_3218 world, class_2338 origin, Set<class_2338> logSet, List<SelectedLeaf> leaves, TreeShape shape) {
        if (!isLogLikelyArtificial(world, origin, logSet, ORIGIN_ARTIFICIAL_DIRECT_THRESHOLD, ORIGIN_ARTIFICIAL_BOX_THRESHOLD)) {
            return false;
        }

        if (hasNaturalSupport(world.method_8320(origin.method_10074()))
                && hasSelectedLeafNear(origin, leaves, Math.max(2, shape.leafProbeRadius / 2))) {
            return false;
        }

        return true;
    }

    private static boolean hasNaturalSupport(class_2680 state) {
        return state.method_26164(class_3481.field_29822)
                || state.method_26164(class_3481.field_21953)
                || state.method_26164(class_3481.field_38693)
                || state.method_26164(class_3481.field_25739)
                || isNaturalNetherTerrain(state);
    }

    /**
     * Any one of the three measures reaching its limit marks the log as artificial.
     */
    private static boolean isLogLikelyArtificial(class_3218 world, class_2338 log, Set<class_2338> logSet, double directThreshold, double boxThreshold) {
        ArtificialDensity density = getArtificialDensity(world, log, logSet);

        return density.direct() >= directThreshold
                || density.box() >= boxThreshold
                || density.linearRuns() >= ARTIFICIAL_LINEAR_RUN_THRESHOLD;
    }

    /**
     * Sums unnatural neighbours in two ways and counts linear runs. The direct sum covers the
     * one-step neighbour in each class_2350 direction. The box sum covers all 26 cube neighbours.
     * Each neighbour weighs 1.0, or 0.5 when method_26234 is false. Two full neighbours on the
     * faces plus one half-weight neighbour on an edge give direct 2.0 and box 2.5.
     */
    private static ArtificialDensity getArtificialDensity(class_3218 world, class_2338 log, Set<class_2338> logSet) {
        double directCount = 0.0D;
        int linearRunCount = 0;

        for (class_2350 direction : NEIGHBORS) {
            directCount += getArtificialDensityWeight(world, log.method_10093(direction), logSet);

            if (hasLinearArtificialRun(world, log, direction, logSet)) {
                linearRunCount++;
            }
        }

        double boxCount = 0.0D;

        for (class_2338 pos : class_2338.method_10097(log.method_10069(-1, -1, -1), log.method_10069(1, 1, 1))) {
            class_2338 current = pos.method_10062();

            if (current.equals(log)) {
                continue;
            }

            boxCount += getArtificialDensityWeight(world, current, logSet);
        }

        return new ArtificialDensity(directCount, boxCount, linearRunCount);
    }

    /**
     * Scanned logs and natural blocks weigh 0. Other solids weigh 1.0 when state.method_26234 is
     * true and 0.5 otherwise.
     */
    private static double getArtificialDensityWeight(class_3218 world, class_2338 pos, Set<class_2338> logSet) {
        if (!isUnnaturalSolid(world, pos, logSet)) {
            return 0.0D;
        }

        class_2680 state = world.method_8320(pos);
        return state.method_26234(world, pos) ? 1.0D : 0.5D;
    }

    private static boolean hasLinearArtificialRun(class_3218 world, class_2338 log, class_2350 direction, Set<class_2338> logSet) {
        return hasLinearArtificialRunFrom(world, log, direction, logSet);
    }

    /**
     * True only when both positions, 1 and 2 steps away in that direction, are unnatural solids.
     */
    private static boolean hasLinearArtificialRunFrom(class_3218 world, class_2338 base, class_2350 direction, Set<class_2338> logSet) {
        for (int distance = 1; distance <= ARTIFICIAL_LINEAR_RUN_LENGTH; distance++) {
            if (!isUnnaturalSolid(world, base.method_10079(direction, distance), logSet)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A position counts only when it is not one of the scanned logs and not on the long list of
     * tags and blocks below. It also needs a fluid state for which method_15769 holds and a
     * positive method_26214 value.
     */
    private static boolean isUnnaturalSolid(class_3218 world, class_2338 pos, Set<class_2338> logSet) {
        if (logSet.contains(pos.method_10062())) {
            return false;
        }

        class_2680 state = world.method_8320(pos);

        if (state.method_26215()
                || state.method_26164(class_3481.field_15475)
                || state.method_26164(class_3481.field_15503)
                || state.method_26164(class_3481.field_21954)
                || state.method_26164(class_3481.field_29822)
                || state.method_26164(class_3481.field_21953)
                || state.method_26164(class_3481.field_38693)
                || state.method_26164(class_3481.field_25739)
                || isNaturalNetherTerrain(state)
                || state.method_26164(class_3481.field_28992)
                || state.method_26164(class_3481.field_28993)
                || state.method_26164(class_3481.field_36265)
                || state.method_26164(class_3481.field_20339)
                || state.method_26164(class_3481.field_20341)
                || state.method_26164(class_3481.field_44471)
                || state.method_26164(class_3481.field_15466)
                || state.method_26164(class_3481.field_29823)
                || isNaturalTreeAdjacentGrowth(state)
                || !state.method_26227().method_15769()) {
            return false;
        }

        return state.method_26214(world, pos) > 0.0F;
    }

    /**
     * Blocks that never count toward the artificial measures, so growth on or beside a trunk does
     * not make it look built.
     */
    private static boolean isNaturalTreeAdjacentGrowth(class_2680 state) {
        return state.method_27852(class_2246.field_10302)
                || state.method_27852(class_2246.field_46283)
                || state.method_27852(class_2246.field_46282)
                || state.method_27852(class_2246.field_46287)
                || state.method_27852(class_2246.field_46285)
                || state.method_27852(class_2246.field_46286)
                || state.method_27852(class_2246.field_46284)
                || state.method_27852(class_2246.field_10597)
                || state.method_27852(class_2246.field_28675)
                || state.method_27852(class_2246.field_28676)
                || state.method_27852(class_2246.field_22123)
                || state.method_27852(class_2246.field_22124)
                || state.method_27852(class_2246.field_23078)
                || state.method_27852(class_2246.field_23079)
                || state.method_27852(class_2246.field_10211)
                || state.method_27852(class_2246.field_10108)
                || state.method_27852(class_2246.field_10251)
                || state.method_27852(class_2246.field_10559)
                || state.method_27852(class_2246.field_20421);
    }

    /**
     * Blocks that count as natural ground under a log and are also excluded from the artificial
     * measures.
     */
    private static boolean isNaturalNetherTerrain(class_2680 state) {
        return state.method_27852(class_2246.field_10515)
                || state.method_27852(class_2246.field_22120)
                || state.method_27852(class_2246.field_22113)
                || state.method_27852(class_2246.field_10114)
                || state.method_27852(class_2246.field_22090)
                || state.method_27852(class_2246.field_22091)
                || state.method_27852(class_2246.field_29032)
                || state.method_27852(class_2246.field_23869)
                || state.method_27852(class_2246.field_10092);
    }

    /**
     * Maps the origin's tag to the leaf blocks its tree may use; the first matching tag wins. Both
     * fungus tags also accept the field_22122 block. An unknown tag gives an empty set, and then
     * no leaves are selected.
     */
    private static Set<class_2248> getExpectedLeafBlocks(class_2680 logState) {
        if (logState.method_26164(class_3481.field_15482)) {
            return Set.of(class_2246.field_10503, class_2246.field_28673, class_2246.field_28674);
        }

        if (logState.method_26164(class_3481.field_15489)) {
            return Set.of(class_2246.field_9988);
        }

        if (logState.method_26164(class_3481.field_15498)) {
            return Set.of(class_2246.field_10539);
        }

        if (logState.method_26164(class_3481.field_15474)) {
            return Set.of(class_2246.field_10335);
        }

        if (logState.method_26164(class_3481.field_15458)) {
            return Set.of(class_2246.field_10098);
        }

        if (logState.method_26164(class_3481.field_42608)) {
            return Set.of(class_2246.field_42731);
        }

        if (logState.method_26164(class_3481.field_15485)) {
            return Set.of(class_2246.field_10035);
        }

        if (logState.method_26164(class_3481.field_37401)) {
            return Set.of(class_2246.field_37551);
        }

        if (logState.method_26164(class_3481.field_21955)) {
            return Set.of(class_2246.field_10541, class_2246.field_22122);
        }

        if (logState.method_26164(class_3481.field_21956)) {
            return Set.of(class_2246.field_22115, class_2246.field_22122);
        }

        return Set.of();
    }

    private static boolean isExpectedLeafBlock(class_2248 block, Set<class_2248> expectedLeafBlocks) {
        return expectedLeafBlocks.contains(block);
    }

    /**
     * True when any log lies within radius horizontally; the y difference is ignored.
     */
    private static boolean isWithinHorizontalLeafRange(class_2338 leaf, List<class_2338> logs, int radius) {
        int maxDistanceSq = radius * radius;

        for (class_2338 log : logs) {
            if (horizontalDistanceSquared(leaf, log) <= maxDistanceSq) {
                return true;
            }
        }

        return false;
    }

    /**
     * For fungus shapes only, records this trunk's columns and their rounded average centre. It
     * also records foreign columns: columns in a padded box that hold the same block but carry
     * none of this tree's logs. Own columns at x 10 and 11 give 21 / 2 = 10.5, which Math.round
     * makes 11. Other shapes get the empty context, which isAllowedNetherCrownPosition does not
     * consult.
     */
    private static NetherTrunkContext createNetherTrunkContext(
            class_3218 world,
            class_2338 origin,
            List<class_2338> logs,
            class_2680 originState,
            TreeShape shape) {
        if (!shape.netherFungus()) {
            return NetherTrunkContext.empty(origin);
        }

        Set<class_2338> ownColumns = new HashSet<>();

        for (class_2338 log : logs) {
            ownColumns.add(columnPos(log));
        }

        if (ownColumns.isEmpty()) {
            return NetherTrunkContext.empty(origin);
        }

        int sumX = 0;
        int sumZ = 0;

        for (class_2338 column : ownColumns) {
            sumX += column.method_10263();
            sumZ += column.method_10260();
        }

        class_2338 center = new class_2338(
                Math.round((float) sumX / ownColumns.size()),
                origin.method_10264(),
                Math.round((float) sumZ / ownColumns.size()));

        // Columns of neighbouring stems of the same kind, used to split shared crowns between trunks.
        Set<class_2338> foreignColumns = new HashSet<>();
        class_3341 bounds = boundsAroundLogs(logs, shape.leafHorizontalRadius + 3, 2, 6);
        class_2248 ownStem = originState.method_26204();

        // The box is padded leafHorizontalRadius + 3 sideways, which is 8 for the fungus shapes,
        // plus 2 below and 6 above the logs. Every block in it is read once.
        for (class_2338 pos : class_2338.method_10094(bounds.method_35415(), bounds.method_35416(), bounds.method_35417(), bounds.method_35418(), bounds.method_35419(), bounds.method_35420())) {
            class_2680 state = world.method_8320(pos);

            if (!state.method_27852(ownStem)) {
                continue;
            }

            class_2338 column = columnPos(pos);

            if (!ownColumns.contains(column)) {
                foreignColumns.add(column);
            }
        }

        return new NetherTrunkContext(center, Set.copyOf(ownColumns), Set.copyOf(foreignColumns));
    }

    /**
     * A crown position must lie within leafHorizontalRadius + 2, which is 7 for the fungus shapes,
     * of the trunk centre horizontally, and nearer to this trunk than to any foreign column.
     */
    private static boolean isAllowedNetherCrownPosition(class_2338 pos, TreeShape shape, NetherTrunkContext context) {
        if (!shape.netherFungus()) {
            return true;
        }

        int radius = shape.leafHorizontalRadius + 2;

        return horizontalDistanceSquared(pos, context.center()) <= radius * radius
                && isOwnedByNetherTrunk(pos, context);
    }

    /**
     * Ties go to this trunk. With no foreign columns, every position belongs to it.
     */
    private static boolean isOwnedByNetherTrunk(class_2338 pos, NetherTrunkContext context) {
        if (context.foreignColumns().isEmpty()) {
            return true;
        }

        int ownDistance = minHorizontalColumnDistance(pos, context.ownColumns());
        int foreignDistance = minHorizontalColumnDistance(pos, context.foreignColumns());

        return ownDistance <= foreignDistance;
    }

    private static int minHorizontalColumnDistance(class_2338 pos, Set<class_2338> columns) {
        int min = Integer.MAX_VALUE;

        for (class_2338 column : columns) {
            min = Math.min(min, horizontalDistanceSquared(pos, column));
        }

        return min;
    }

    /**
     * Drops y by setting it to 0, so positions in one column compare equal in the column sets.
     */
    private static class_2338 columnPos(class_2338 pos) {
        return new class_2338(pos.method_10263(), 0, pos.method_10260());
    }

    private static int horizontalDistanceSquared(class_2338 a, class_2338 b) {
        int dx = a.method_10263() - b.method_10263();
        int dz = a.method_10260() - b.method_10260();
        return dx * dx + dz * dz;
    }

    private static int squaredDistance(class_2338 a, class_2338 b) {
        int dx = a.method_10263() - b.method_10263();
        int dy = a.method_10264() - b.method_10264();
        int dz = a.method_10260() - b.method_10260();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Treats field_28673 and field_28674 as one family, the three fungus crown blocks as one, and
     * both root blocks as one. Any other pair must be the same block.
     */
    private static boolean isSameLeafFamily(class_2248 current, class_2248 previous) {
        if ((current == class_2246.field_28673 || current == class_2246.field_28674)
                && (previous == class_2246.field_28673 || previous == class_2246.field_28674)) {
            return true;
        }

        if (isNetherCrownBlock(current) && isNetherCrownBlock(previous)) {
            return true;
        }

        if (isMangroveRootBlock(current) && isMangroveRootBlock(previous)) {
            return true;
        }

        return current == previous;
    }

    private static boolean isNetherCrownBlock(class_2248 block) {
        return block == class_2246.field_10541
                || block == class_2246.field_22115
                || block == class_2246.field_22122;
    }

    private static boolean isMangroveRootBlock(class_2248 block) {
        return block == class_2246.field_37546 || block == class_2246.field_37547;
    }

    /**
     * Counts scanned logs among all 26 cube neighbours. A log whose only neighbouring log lies
     * diagonally below still counts as a branch end.
     */
    private static boolean isLikelyTerminalLog(class_2338 log, Set<class_2338> logSet) {
        int neighbors = 0;

        for (class_2338 offset : ALL_NEIGHBOR_OFFSETS) {
            class_2338 next = log.method_10081(offset);
            if (logSet.contains(next.method_10062())) {
                neighbors++;
            }
        }

        return neighbors <= 1;
    }

    private static List<class_2338> createDirectNeighborOffsets() {
        List<class_2338> offsets = new ArrayList<>(NEIGHBORS.length);

        for (class_2350 direction : NEIGHBORS) {
            offsets.add(new class_2338(direction.method_10148(), direction.method_10164(), direction.method_10165()));
        }

        return List.copyOf(offsets);
    }

    /**
     * Every offset in the 3x3x3 cube except the centre, 26 in all.
     */
    private static List<class_2338> createAllNeighborOffsets() {
        List<class_2338> offsets = new ArrayList<>(26);

        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) {
                        continue;
                    }

                    offsets.add(new class_2338(x, y, z));
                }
            }
        }

        return List.copyOf(offsets);
    }

    /**
     * Fungus crowns also connect through edges and corners, so their leaf searches use the 26 cube
     * offsets.
     */
    private static List<class_2338> leafNeighborOffsets(TreeShape shape) {
        return shape.netherFungus() ? ALL_NEIGHBOR_OFFSETS : DIRECT_NEIGHBOR_OFFSETS;
    }

    private static int manhattan(class_2338 a, class_2338 b) {
        return Math.abs(a.method_10263() - b.method_10263())
                + Math.abs(a.method_10264() - b.method_10264())
                + Math.abs(a.method_10260() - b.method_10260());
    }

    private record TreeScan(List<class_2338> logs) {
    }

    private record TreeAnalysis(List<class_2338> logs, List<SelectedLeaf> leaves) {
    }

    /**
     * consumesDurability is false only for the first phase.
     */
    private record BreakPhase(List<class_2338> logs, List<SelectedLeaf> leaves, boolean consumesDurability) {
    }

    /**
     * The distance value and block of the leaf that queued this position. Both are zero or null
     * for positions seeded next to logs.
     */
    private record LeafVisit(class_2338 pos, int previousDistance, class_2248 block) {
    }

    /**
     * block is remembered so that customBreakSelectedLeaf can check that the position still holds
     * the same family when its phase runs.
     */
    private record SelectedLeaf(class_2338 pos, class_2248 block, int recordedDistance) {
    }

    private record ArtificialDensity(double direct, double box, int linearRuns) {
    }

    /**
     * passedDenseLeaves stays true for every log reached after the walk has gone through a crown
     * log.
     */
    private record LogPathState(class_2338 pos, boolean passedDenseLeaves) {
    }

    /**
     * ownColumns and foreignColumns hold positions with y set to 0 by columnPos.
     */
    private record NetherTrunkContext(class_2338 center, Set<class_2338> ownColumns, Set<class_2338> foreignColumns) {

        private static NetherTrunkContext empty(class_2338 origin) {
            // Centre and own column are the origin's own, with no foreign columns.
            return new NetherTrunkContext(origin, Set.of(columnPos(origin)), Set.of());
        }
    }

    private record MangroveRootVisit(class_2338 pos, int forwardDistance) {
    }

    /**
     * One queued chop, advanced by one phase per call of tick. It ends when every phase has run or
     * any check fails; blocks already broken stay broken.
     */
    private static final class TreeBreakTask {

        private final class_3218 world;
        private final class_3222 player;
        private final class_1799 stack;
        /**
         * Taken from stack.method_7972() at creation. It is used only when the live stack reports
         * empty, which tick allows only during phase zero.
         */
        private final class_1799 fallbackStack;
        private final List<BreakPhase> phases;
        /**
         * True when chopTree has already paid for phase zero.
         */
        private final boolean firstPhaseAmethystConsumed;

        /**
         * Index of the next phase to run.
         */
        private int phaseIndex;
        /**
         * Starts at 0, so phase zero runs on the first tick after queueing.
         */
        private int ticksUntilNext;

        private TreeBreakTask(
                class_3218 world,
                class_3222 player,
                class_1799 stack,
                List<BreakPhase> phases,
                boolean firstPhaseAmethystConsumed) {
            this.world = world;
            this.player = player;
            this.stack = stack;
            this.fallbackStack = stack.method_7972();
            this.phases = phases;
            this.firstPhaseAmethystConsumed = firstPhaseAmethystConsumed;
        }

        /**
         * Returns false to have the task dropped, and true to keep it queued.
         */
        private boolean tick() {
            // The task stops if player.method_31481() is true or the player's world has changed.
            // An empty stack also stops it, except in phase zero when the charge was already paid.
            if (player.method_31481()
                    || world != player.method_37908()
                    || stack.method_7960() && (phaseIndex > 0 || !firstPhaseAmethystConsumed)) {
                return false;
            }

            // Decrements even on the tick that runs a phase, which is harmless because the counter
            // is reset to 4 afterwards.
            if (ticksUntilNext-- > 0) {
                return true;
            }

            BreakPhase phase = phases.get(phaseIndex);
            class_1799 activeStack = stack.method_7960() ? fallbackStack : stack;
            // The effect position is the first planned log, even if that log later fails to break.
            // The player's position is used when the phase has no logs.
            class_2338 effectPos = !phase.logs().isEmpty() ? phase.logs().getFirst() : player.method_24515();

            if (phase.consumesDurability()) {
                damageForPhase(player, activeStack);

                // A stack that empties from this damage ends the chop before any block of this
                // phase breaks.
                if (activeStack.method_7960()) {
                    return false;
                }
            }

            // The first phase was already paid for when the task was created.
            if (phaseIndex > 0 || !firstPhaseAmethystConsumed) {
                if (!AmethystToolCharge.consume(activeStack, world, effectPos, player)) {
                    return false;
                }
            }

            List<class_2338> brokenLogs = new ArrayList<>();
            List<class_2338> brokenLeaves = new ArrayList<>();
            // Single-element arrays let the lambda below record results, since locals it captures
            // must be effectively final.
            class_2338[] representativeLog = new class_2338[1];
            class_2338[] representativeLeaf = new class_2338[1];
            class_3414[] logSound = new class_3414[1];
            class_3414[] leafSound = new class_3414[1];

            AmethystMiningContext.runAsExtraMining(() -> {
                for (class_2338 log : phase.logs()) {
                    // The state is read before breaking, so the sound comes from the block that
                    // was removed.
                    class_2680 before = world.method_8320(log);

                    if (customBreakBlock(world, player, activeStack, log, true, false)) {
                        if (representativeLog[0] == null) {
                            representativeLog[0] = log;
                            logSound[0] = before.method_26231().method_10595();
                        }

                        brokenLogs.add(log);
                    }
                }

                for (SelectedLeaf leaf : phase.leaves()) {
                    class_2680 before = world.method_8320(leaf.pos());

                    if (customBreakSelectedLeaf(world, player, activeStack, leaf)) {
                        if (representativeLeaf[0] == null) {
                            representativeLeaf[0] = leaf.pos();
                            leafSound[0] = before.method_26231().method_10595();
                        }

                        brokenLeaves.add(leaf.pos());
                    }
                }
            });

            playRepresentativeSound(world, representativeLog[0], logSound[0], false);
            playRepresentativeSound(world, representativeLeaf[0], leafSound[0], true);
            playAmethystEffectSound(world, brokenLogs, brokenLeaves);
            spawnParticles(world, brokenLogs);
            spawnParticles(world, brokenLeaves);

            // On the last phase, isFinished becomes true and tick returns false, so the task is
            // dropped at once.
            phaseIndex++;
            ticksUntilNext = PHASE_DELAY_TICKS;
            return !isFinished();
        }

        private boolean isFinished() {
            return phaseIndex >= phases.size();
        }
    }

    /**
     * Per-wood search settings. horizontalRadius, downwardAllowance and upwardAllowance bound the
     * log scan. leafProbeRadius sizes the leaf probes. allowsDenseTrunk skips isTooDense and the
     * post-crown filter, and maxLogsPerLayer caps each y level. splitByNaturalBase enables the
     * base-cluster split. leafHorizontalRadius limits leaf reach from the logs, and netherFungus
     * switches on 26-neighbour crowns and trunk ownership.
     */
    private record TreeShape(
            int horizontalRadius,
            int downwardAllowance,
            int upwardAllowance,
            int leafProbeRadius,
            boolean allowsDenseTrunk,
            int maxLogsPerLayer,
            boolean splitByNaturalBase,
            int leafHorizontalRadius,
            boolean netherFungus) {

        /**
         * The first matching tag wins. Untagged woods get the default shape: radius 6, 18 down and
         * up, probe 5 and 16 logs per layer.
         */
        private static TreeShape forState(class_2680 state) {
            if (state.method_26164(class_3481.field_15485)) {
                return new TreeShape(5, 16, 16, 5, true, 32, true, LEAF_HORIZONTAL_RADIUS_FROM_LOG, false);
            }

            if (state.method_26164(class_3481.field_15474) || state.method_26164(class_3481.field_15489) || state.method_26164(class_3481.field_37401)) {
                return new TreeShape(8, 34, 34, 6, true, 40, false, LEAF_HORIZONTAL_RADIUS_FROM_LOG, false);
            }

            if (state.method_26164(class_3481.field_15458) || state.method_26164(class_3481.field_42608)) {
                return new TreeShape(8, 20, 20, 6, false, MAX_LOGS_PER_LAYER, false, LEAF_HORIZONTAL_RADIUS_FROM_LOG, false);
            }

            if (state.method_26164(class_3481.field_21955) || state.method_26164(class_3481.field_21956)) {
                return new TreeShape(7, 32, 32, 7, true, 32, true, 5, true);
            }

            if (state.method_26164(class_3481.field_15498)) {
                return new TreeShape(4, 14, 14, 4, false, MAX_LOGS_PER_LAYER, false, LEAF_HORIZONTAL_RADIUS_FROM_LOG, false);
            }

            return new TreeShape(6, 18, 18, 5, false, MAX_LOGS_PER_LAYER, false, LEAF_HORIZONTAL_RADIUS_FROM_LOG, false);
        }

        /**
         * The default shape around an origin spans 13 by 37 by 13 blocks, and the origin is always
         * inside the box.
         */
        private class_3341 bounds(class_2338 origin) {
            return new class_3341(
                    origin.method_10263() - horizontalRadius,
                    origin.method_10264() - downwardAllowance,
                    origin.method_10260() - horizontalRadius,
                    origin.method_10263() + horizontalRadius,
                    origin.method_10264() + upwardAllowance,
                    origin.method_10260() + horizontalRadius);
        }
    }
}
