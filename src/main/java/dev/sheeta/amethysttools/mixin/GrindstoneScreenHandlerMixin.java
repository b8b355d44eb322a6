/*
 * After method_58070 of class_3803 returns a non-empty result from two inputs,
 * AmethystToolCharge.combineToolCharges merges both inputs' charges into it; an empty result is
 * left alone.
 */
package dev.sheeta.amethysttools.mixin;

import dev.sheeta.amethysttools.item.AmethystToolCharge;

import net.minecraft.class_1799;
import net.minecraft.class_3803;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3803.class)
public abstract class GrindstoneScreenHandlerMixin {
    @Inject(method = "method_58070", at = @At("RETURN"))
    private void amethysttools$combineAmethystCharge(class_1799 first, class_1799 second, CallbackInfoReturnable<class_1799> cir) {
        class_1799 result = cir.getReturnValue();
        if (!result.method_7960()) {
            AmethystToolCharge.combineToolCharges(result, first, second);
        }
    }
}
