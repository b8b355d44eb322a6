/*
 * Holds mining state for tools. A thread-local flag marks code that runs as extra mining, and a
 * map links each player's UUID to the last remembered block position and face. runAsExtraMining
 * sets the flag and restores the old value even if the task throws, so nested calls unwind
 * correctly.
 */
package dev.sheeta.amethysttools.tool;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;

public final class AmethystMiningContext {
    private static final ThreadLocal<Boolean> EXTRA_MINING = ThreadLocal.withInitial(() -> false);
    private static final Map<UUID, BreakSide> BREAK_SIDES = new HashMap<>();

    private AmethystMiningContext() {
    }

    public static boolean isExtraMining() {
        return EXTRA_MINING.get();
    }

    public static void runAsExtraMining(Runnable runnable) {
        boolean previous = EXTRA_MINING.get();
        EXTRA_MINING.set(true);

        try {
            runnable.run();
        } finally {
            EXTRA_MINING.set(previous);
        }
    }

    public static void rememberBreakSide(class_1657 player, class_2338 pos, class_2350 side) {
        // Keeps one entry per player, so each call replaces the earlier side.
        BREAK_SIDES.put(player.method_5667(), new BreakSide(pos.method_10062(), side));
    }

    public static class_2350 getBreakSide(class_1657 player, class_2338 pos) {
        BreakSide side = BREAK_SIDES.get(player.method_5667());

        // A side stored for another position is ignored: if block A was remembered and block B is
        // asked for, the method_5735 fallback is returned.
        if (side != null && side.pos.equals(pos)) {
            return side.side;
        }

        return player.method_5735();
    }

    private record BreakSide(class_2338 pos, class_2350 side) {
    }
}
