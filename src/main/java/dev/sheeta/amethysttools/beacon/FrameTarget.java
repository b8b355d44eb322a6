/*
 * A hit frame together with the block position and face it sits on.
 */
package dev.sheeta.amethysttools.beacon;

import net.minecraft.class_1533;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

public record FrameTarget(class_1533 frame, class_2338 attachedBlockPos, class_2350 face) {
}
