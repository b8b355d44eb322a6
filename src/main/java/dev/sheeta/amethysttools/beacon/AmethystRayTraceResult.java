/*
 * Immutable outcome of one beam trace: path points with per-segment reflection counts, reflected
 * cluster positions, success and progress figures, signature and debug text, and what the beam
 * finally hit, if anything.
 */
package dev.sheeta.amethysttools.beacon;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

public record AmethystRayTraceResult(
    List<class_243> points,
    List<Integer> segmentReflectionCounts,
    List<class_2338> reflectedClusters,
    boolean success,
    boolean progressiveColoring,
    int reflections,
    int requiredReflections,
    int distance,
    float visualProgress,
    String shapeSignature,
    String debugSummary,
    @Nullable FrameTarget hitFrame,
    @Nullable class_2338 hitBlockPos,
    @Nullable class_2350 finalDirection
) {
}
