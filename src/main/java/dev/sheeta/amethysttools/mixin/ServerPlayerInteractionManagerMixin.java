/*
 * At the start of each method_14263 call on class_3225, stores the position and class_2350 side
 * given with certain actions in AmethystMiningContext, keyed by this manager's field_14008.
 */
package dev.sheeta.amethysttools.mixin;

import dev.sheeta.amethysttools.tool.AmethystMiningContext;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2846;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3225.class)
public abstract class ServerPlayerInteractionManagerMixin {
    @Shadow
    @Final
    protected class_3222 field_14008;

    @Inject(method = "method_14263", at = @At("HEAD"))
    private void amethysttools$rememberBreakSide(class_2338 pos, class_2846.class_2847 action, class_2350 direction, int worldHeight, int sequence, CallbackInfo ci) {
        // Only field_12968 and field_12973 are recorded; any other action leaves the stored side
        // untouched. Because the injection is at HEAD, the side is stored before the original
        // method handles the action.
        if (action == class_2846.class_2847.field_12968 || action == class_2846.class_2847.field_12973) {
            AmethystMiningContext.rememberBreakSide(this.field_14008, pos, direction);
        }
    }
}
