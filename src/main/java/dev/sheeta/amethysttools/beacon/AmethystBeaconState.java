/*
 * Holds one beacon's puzzle: geode bounds, puzzle parameters, goal block position, a single-item
 * goal slot and tick-based throttles for geode scans, success tracking and logging. A puzzle
 * counts as present exactly while the geode bounds are non-null. setPuzzle starts a fresh puzzle
 * and clears the scan cooldown and success progress, while loadPuzzle only restores the stored
 * fields.
 */
package dev.sheeta.amethysttools.beacon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3341;

import org.jetbrains.annotations.Nullable;

public final class AmethystBeaconState {
    private class_3341 geodeBounds;
    private int requiredReflections;
    private int maxDistance;
    private int puzzleSeed;
    @Nullable
    private class_2338 goalBlockPos;
    private long nextGeodeScanTick;
    private int successTicks;
    @Nullable
    private class_2338 successTargetPos;
    @Nullable
    private String lastTraceSignature;
    private long nextInsideGeodeWatchTick;
    /**
     * Never null; it holds the empty stack when no goal item is stored.
     */
    private class_1799 goalItem = class_1799.field_8037;
    /**
     * Last inside-geode value logged per player, so only changes get reported again.
     */
    private final Map<UUID, Boolean> watchedPlayerInsideGeode = new HashMap<>();
    private boolean consumed;

    public boolean hasPuzzle() {
        return geodeBounds != null;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public class_3341 getGeodeBounds() {
        return geodeBounds;
    }

    public void setPuzzle(class_3341 geodeBounds, int puzzleSeed, int requiredReflections, int maxDistance, class_2338 goalBlockPos) {
        this.geodeBounds = geodeBounds;
        this.puzzleSeed = puzzleSeed;
        this.requiredReflections = requiredReflections;
        this.maxDistance = maxDistance;
        // Stored as an immutable copy, so a mutable position passed in cannot change it later.
        this.goalBlockPos = goalBlockPos.method_10062();
        this.nextGeodeScanTick = 0L;
        resetSuccessProgress();
    }

    /**
     * Restores saved fields; unlike setPuzzle it accepts a null goal and leaves scan cooldown and
     * success progress as they are.
     */
    public void loadPuzzle(class_3341 geodeBounds, int puzzleSeed, int requiredReflections, int maxDistance, @Nullable class_2338 goalBlockPos) {
        this.geodeBounds = geodeBounds;
        this.puzzleSeed = puzzleSeed;
        this.requiredReflections = requiredReflections;
        this.maxDistance = maxDistance;
        this.goalBlockPos = goalBlockPos == null ? null : goalBlockPos.method_10062();
    }

    public int getRequiredReflections() {
        return requiredReflections;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public int getPuzzleSeed() {
        return puzzleSeed;
    }

    @Nullable
    public class_2338 getGoalBlockPos() {
        return goalBlockPos;
    }

    /**
     * True once worldTime reaches the tick set by markGeodeScanFailure; e.g. a failure at 100 with
     * cooldown 40 blocks ticks up to 139 and allows 140.
     */
    public boolean canAttemptGeodeScan(long worldTime) {
        return worldTime >= nextGeodeScanTick;
    }

    /**
     * Returns a copy, so callers cannot alter the stored stack.
     */
    public class_1799 getGoalItem() {
        return goalItem.method_7972();
    }

    public boolean hasGoalItem() {
        return !goalItem.method_7960();
    }

    public void setGoalItem(class_1799 stack) {
        // Keeps at most one item: a stack of any size is stored as a single-count copy, and an
        // empty one clears the slot.
        this.goalItem = stack.method_7960() ? class_1799.field_8037 : stack.method_46651(1);
    }

    /**
     * Hands back the stored stack and leaves the slot empty; on an empty slot it returns an empty
     * stack.
     */
    public class_1799 removeGoalItem() {
        class_1799 stored = goalItem.method_7972();
        goalItem = class_1799.field_8037;
        return stored;
    }

    public void clearGoalItem() {
        goalItem = class_1799.field_8037;
    }

    public void markGeodeScanFailure(long worldTime, long cooldownTicks) {
        nextGeodeScanTick = worldTime + cooldownTicks;
    }

    /**
     * Counts consecutive calls at the same target: targets A, A, B return 1, 2, 1. A new target is
     * stored immutable and restarts the count at 1.
     */
    public int advanceSuccessProgress(class_2338 targetPos) {
        if (targetPos.equals(successTargetPos)) {
            successTicks++;
        } else {
            successTargetPos = targetPos.method_10062();
            successTicks = 1;
        }
        return successTicks;
    }

    public void resetSuccessProgress() {
        successTicks = 0;
        successTargetPos = null;
    }

    /**
     * Only a repeat of the immediately previous signature is suppressed: A, A, B, A gives true,
     * false, true, true.
     */
    public boolean shouldLogTrace(String traceSignature) {
        if (traceSignature.equals(lastTraceSignature)) {
            return false;
        }

        lastTraceSignature = traceSignature;
        return true;
    }

    public boolean shouldRunInsideGeodeWatch(long worldTime) {
        return worldTime >= nextInsideGeodeWatchTick;
    }

    public boolean shouldLogWatchedInsideGeode(UUID playerUuid, boolean insideGeode) {
        Boolean previous = watchedPlayerInsideGeode.get(playerUuid);
        // A player's first report logs every time; later reports log only when the value flips.
        if (previous != null && previous == insideGeode) {
            return false;
        }

        watchedPlayerInsideGeode.put(playerUuid, insideGeode);
        return true;
    }

    public void markInsideGeodeWatch(long worldTime, long intervalTicks) {
        nextInsideGeodeWatchTick = worldTime + intervalTicks;
    }

    /**
     * Clears the puzzle, cooldowns, logging memory, goal item and progress; the consumed flag is
     * left untouched.
     */
    public void reset() {
        geodeBounds = null;
        requiredReflections = 0;
        maxDistance = 0;
        puzzleSeed = 0;
        goalBlockPos = null;
        nextGeodeScanTick = 0L;
        lastTraceSignature = null;
        nextInsideGeodeWatchTick = 0L;
        watchedPlayerInsideGeode.clear();
        goalItem = class_1799.field_8037;
        resetSuccessProgress();
    }
}
