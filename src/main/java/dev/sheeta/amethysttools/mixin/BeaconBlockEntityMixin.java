/*
 * Attaches an AmethystBeaconState to each class_2580 and exposes it through AmethystBeaconAccess.
 * AmethystBeaconTicker runs after method_16896, but only in a class_3218 world. The state is saved
 * and loaded with the block entity's own data, each part under its own amethysttools_ key. It
 * holds a consumed flag, optional puzzle data (geode bounds, seed, required reflections, max
 * distance, goal position) and an optional goal item. Reading and writing are injected at the tail
 * of method_11014 and method_11007, so they run after the original method has handled its data.
 */
package dev.sheeta.amethysttools.mixin;

import dev.sheeta.amethysttools.beacon.AmethystBeaconAccess;
import dev.sheeta.amethysttools.beacon.AmethystBeaconState;
import dev.sheeta.amethysttools.beacon.AmethystBeaconTicker;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2580;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2580.class)
public abstract class BeaconBlockEntityMixin implements AmethystBeaconAccess {
    /**
     * The field is final, so amethysttools$getState returns the same object for the block entity's
     * whole life, and amethysttools$resetState changes it only through reset().
     */
    @Unique
    private final AmethystBeaconState amethysttools$state = new AmethystBeaconState();

    @Override
    public AmethystBeaconState amethysttools$getState() {
        return amethysttools$state;
    }

    @Override
    public void amethysttools$resetState() {
        amethysttools$state.reset();
    }

    @Override
    public void amethysttools$markConsumed() {
        // Besides setting the flag, this calls method_5431 on the block entity;
        // amethysttools$resetState does not make that call.
        amethysttools$state.setConsumed(true);
        ((class_2580) (Object) this).method_5431();
    }

    @Inject(method = "method_16896", at = @At("TAIL"))
    private static void amethysttools$tick(class_1937 world, class_2338 pos, class_2680 state, class_2580 blockEntity, CallbackInfo ci) {
        // The injector is static, so the state is reached through the block entity parameter, cast
        // to AmethystBeaconAccess, which this mixin makes every class_2580 implement.
        if (!(world instanceof class_3218 serverWorld)) {
            return;
        }

        AmethystBeaconTicker.tick(serverWorld, pos, blockEntity, ((AmethystBeaconAccess) blockEntity).amethysttools$getState());
    }

    @Inject(method = "method_11014", at = @At("TAIL"))
    private void amethysttools$readNbt(class_2487 nbt, class_7225.class_7874 registryLookup, CallbackInfo ci) {
        // The consumed flag is read without first checking method_10545, unlike the puzzle flag
        // below.
        this.amethysttools$state.setConsumed(nbt.method_10577("amethysttools_consumed"));

        // Puzzle data loads only when the has_puzzle key exists and is true; otherwise the state's
        // puzzle data is not touched by this read.
        if (nbt.method_10545("amethysttools_has_puzzle") && nbt.method_10577("amethysttools_has_puzzle")) {
            class_3341 geodeBounds = new class_3341(
                nbt.method_10550("amethysttools_geode_min_x"),
                nbt.method_10550("amethysttools_geode_min_y"),
                nbt.method_10550("amethysttools_geode_min_z"),
                nbt.method_10550("amethysttools_geode_max_x"),
                nbt.method_10550("amethysttools_geode_max_y"),
                nbt.method_10550("amethysttools_geode_max_z")
            );
            class_2338 goalPos = new class_2338(
                nbt.method_10550("amethysttools_goal_x"),
                nbt.method_10550("amethysttools_goal_y"),
                nbt.method_10550("amethysttools_goal_z")
            );
            this.amethysttools$state.loadPuzzle(
                geodeBounds,
                nbt.method_10550("amethysttools_puzzle_seed"),
                nbt.method_10550("amethysttools_required_reflections"),
                nbt.method_10550("amethysttools_max_distance"),
                goalPos
            );
        }

        // If the goal item fails to parse, class_1799.field_8037 is passed to setGoalItem; the
        // goal item is cleared only when the key is absent.
        if (nbt.method_10545("amethysttools_goal_item")) {
            class_1799 stack = class_1799.field_24671
                .parse(registryLookup.method_57093(class_2509.field_11560), nbt.method_10580("amethysttools_goal_item"))
                .result()
                .orElse(class_1799.field_8037);
            this.amethysttools$state.setGoalItem(stack);
        } else {
            this.amethysttools$state.clearGoalItem();
        }
    }

    @Inject(method = "method_11007", at = @At("TAIL"))
    private void amethysttools$writeNbt(class_2487 nbt, class_7225.class_7874 registryLookup, CallbackInfo ci) {
        nbt.method_10556("amethysttools_consumed", this.amethysttools$state.isConsumed());
        nbt.method_10556("amethysttools_has_puzzle", this.amethysttools$state.hasPuzzle());

        // Coordinates and puzzle numbers are written only for a puzzle with a non-null goal
        // position, and the key names must match those read in amethysttools$readNbt.
        if (this.amethysttools$state.hasPuzzle() && this.amethysttools$state.getGoalBlockPos() != null) {
            class_3341 geodeBounds = this.amethysttools$state.getGeodeBounds();
            class_2338 goalPos = this.amethysttools$state.getGoalBlockPos();
            nbt.method_10569("amethysttools_geode_min_x", geodeBounds.method_35415());
            nbt.method_10569("amethysttools_geode_min_y", geodeBounds.method_35416());
            nbt.method_10569("amethysttools_geode_min_z", geodeBounds.method_35417());
            nbt.method_10569("amethysttools_geode_max_x", geodeBounds.method_35418());
            nbt.method_10569("amethysttools_geode_max_y", geodeBounds.method_35419());
            nbt.method_10569("amethysttools_geode_max_z", geodeBounds.method_35420());
            nbt.method_10569("amethysttools_goal_x", goalPos.method_10263());
            nbt.method_10569("amethysttools_goal_y", goalPos.method_10264());
            nbt.method_10569("amethysttools_goal_z", goalPos.method_10260());
            nbt.method_10569("amethysttools_puzzle_seed", this.amethysttools$state.getPuzzleSeed());
            nbt.method_10569("amethysttools_required_reflections", this.amethysttools$state.getRequiredReflections());
            nbt.method_10569("amethysttools_max_distance", this.amethysttools$state.getMaxDistance());
        }

        // The key is written only if encoding succeeds; a failed encode leaves it out, so the next
        // read clears the goal item.
        if (this.amethysttools$state.hasGoalItem()) {
            class_1799.field_24671.encodeStart(
                    registryLookup.method_57093(class_2509.field_11560),
                    this.amethysttools$state.getGoalItem()
                )
                .result()
                .ifPresent(element -> nbt.method_10566("amethysttools_goal_item", element));
        }
    }
}
