/*
 * Links tinted glass to nearby puzzle beacons. Each interaction first finds a beacon within 10
 * blocks on each axis whose puzzle goal is exactly that glass block. Using the glass with a valid
 * evolution item stores one of it as the beacon's goal item. Breaking the glass drops the stored
 * item, and breaking a beacon passes its state to AmethystBeaconTicker.dropStoredGoalItem. Any
 * change to the stored item marks the beacon dirty and schedules a block update at its position.
 */
package dev.sheeta.amethysttools.beacon;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2580;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;

public final class GoalTintedGlassInteractions {
    private static final int SEARCH_RADIUS = 10;

    private GoalTintedGlassInteractions() {
    }

    public static void initialize() {
        UseBlockCallback.EVENT.register(GoalTintedGlassInteractions::onUseBlock);
        // Returns true on both paths, so it never cancels the break; it only drops a beacon's
        // stored goal item first.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (!(world instanceof class_3218 serverWorld) || !(blockEntity instanceof class_2580 beacon)) {
                return true;
            }

            AmethystBeaconState beaconState = ((AmethystBeaconAccess) beacon).amethysttools$getState();
            AmethystBeaconTicker.dropStoredGoalItem(serverWorld, beaconState);
            return true;
        });
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Tests the broken state passed in rather than the world, because the glass is already
            // gone at this point.
            if (!(world instanceof class_3218 serverWorld) || !state.method_27852(class_2246.field_27115)) {
                return;
            }

            GoalBinding binding = findMatchingGoalBinding(serverWorld, pos);
            if (binding == null || !binding.state().hasGoalItem()) {
                return;
            }

            // The display is cleared and the item taken out of the state before the drop, so the
            // state no longer holds it when the stack spawns.
            AmethystBeaconTicker.clearGoalItemDisplay(serverWorld, pos);
            class_1799 stored = binding.state().removeGoalItem();
            markBeaconChanged(serverWorld, binding.beacon());
            class_2248.method_9577(serverWorld, pos, stored);
        });
    }

    private static class_1269 onUseBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
        // Only main-hand use is handled; off-hand use passes.
        if (hand != class_1268.field_5808) {
            return class_1269.field_5811;
        }

        class_2338 pos = hitResult.method_17777();
        if (!world.method_8320(pos).method_27852(class_2246.field_27115)) {
            return class_1269.field_5811;
        }

        class_1799 heldStack = player.method_5998(hand);
        // Sneaking with a block item passes, leaving block placement against the glass to normal
        // handling.
        if (player.method_5715() && heldStack.method_7909() instanceof class_1747) {
            return class_1269.field_5811;
        }

        // Client side only picks success when a bound beacon is found and pass otherwise; nothing
        // is changed here.
        if (!(world instanceof class_3218 serverWorld)) {
            GoalBinding binding = findMatchingGoalBinding(world, pos);
            return binding == null ? class_1269.field_5811 : class_1269.field_5812;
        }

        GoalBinding binding = findMatchingGoalBinding(serverWorld, pos);
        if (binding == null) {
            return class_1269.field_5811;
        }

        class_2580 beacon = binding.beacon();
        AmethystBeaconState beaconState = binding.state();

        // Only an empty goal slot accepts an item: one item moves from the hand into the beacon,
        // then the display, save flag and sound follow.
        if (AmethystBeaconTicker.isValidEvolutionTarget(heldStack) && !beaconState.hasGoalItem()) {
            beaconState.setGoalItem(heldStack.method_46651(1));
            heldStack.method_57008(1, player);
            markBeaconChanged(serverWorld, beacon);
            AmethystBeaconTicker.syncGoalItemDisplay(serverWorld, beaconState);
            serverWorld.method_8396(null, pos, class_3417.field_14843, class_3419.field_15245, 0.5f, 1.4f);
            return class_1269.field_5812;
        }

        // With an item already stored, the use still counts as handled, but nothing changes.
        if (beaconState.hasGoalItem()) {
            return class_1269.field_5812;
        }

        return class_1269.field_5811;
    }

    /**
     * Scans a cube with 21 positions per axis (radius 10 each way, 9261 cells) and returns the
     * first beacon in x, y, z order whose puzzle goal equals goalPos, or null if there is none.
     */
    private static GoalBinding findMatchingGoalBinding(class_1937 world, class_2338 goalPos) {
        class_2338.class_2339 mutablePos = new class_2338.class_2339();
        for (int x = goalPos.method_10263() - SEARCH_RADIUS; x <= goalPos.method_10263() + SEARCH_RADIUS; x++) {
            for (int y = goalPos.method_10264() - SEARCH_RADIUS; y <= goalPos.method_10264() + SEARCH_RADIUS; y++) {
                for (int z = goalPos.method_10260() - SEARCH_RADIUS; z <= goalPos.method_10260() + SEARCH_RADIUS; z++) {
                    // One mutable position is reused for every cell lookup instead of creating a
                    // new one per cell.
                    if (!(world.method_8321(mutablePos.method_10103(x, y, z)) instanceof class_2580 beaconBlockEntity)) {
                        continue;
                    }

                    AmethystBeaconState state = ((AmethystBeaconAccess) beaconBlockEntity).amethysttools$getState();
                    if (!state.hasPuzzle() || !goalPos.equals(state.getGoalBlockPos())) {
                        continue;
                    }

                    return new GoalBinding(beaconBlockEntity, state);
                }
            }
        }

        return null;
    }

    /**
     * Saves the beacon's change and schedules a block update at its position so clients receive
     * the new state.
     */
    private static void markBeaconChanged(class_3218 world, class_2580 beacon) {
        beacon.method_5431();
        world.method_14178().method_14128(beacon.method_11016());
    }

    private record GoalBinding(class_2580 beacon, AmethystBeaconState state) {
    }
}
