/*
 * World-level saved data that records consumed beacon positions as packed longs in a set. get
 * loads or creates the one instance for a server world under a fixed id; fromNbt rebuilds the set
 * from a long array, and method_75 writes it back the same way. markConsumed flags the data dirty
 * only when the position is new, so repeated marks trigger no save.
 */
package dev.sheeta.amethysttools.beacon;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_4284;
import net.minecraft.class_7225;

public final class AmethystBeaconWorldState extends class_18 {
    private static final String ID = "amethysttools_beacons";
    private static final String CONSUMED_BEACONS_KEY = "consumed_beacons";
    /**
     * Constructor for new data, loader for saved data, plus the data-fix type used when loading.
     */
    private static final class_18.class_8645<AmethystBeaconWorldState> TYPE = new class_18.class_8645<>(
        AmethystBeaconWorldState::new,
        AmethystBeaconWorldState::fromNbt,
        class_4284.field_19212
    );

    private final Set<Long> consumedBeacons = new HashSet<>();

    public static AmethystBeaconWorldState get(class_3218 world) {
        return world.method_17983().method_17924(TYPE, ID);
    }

    private static AmethystBeaconWorldState fromNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
        AmethystBeaconWorldState state = new AmethystBeaconWorldState();
        for (long pos : nbt.method_10565(CONSUMED_BEACONS_KEY)) {
            state.consumedBeacons.add(pos);
        }
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        nbt.method_10564(CONSUMED_BEACONS_KEY, consumedBeacons.stream().mapToLong(Long::longValue).toArray());
        return nbt;
    }

    public boolean isConsumed(class_2338 pos) {
        // Lookup goes by the packed long, so any position object with equal coordinates matches.
        return consumedBeacons.contains(pos.method_10063());
    }

    public void markConsumed(class_2338 pos) {
        if (consumedBeacons.add(pos.method_10063())) {
            method_80();
        }
    }
}
