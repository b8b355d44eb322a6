/*
 * After method_20807 of class_4317 builds a result, items accepted by
 * AmethystToolCharge.isAmethystTool get charge combined from the first two non-empty inputs; empty
 * results and other items are returned unchanged.
 */
package dev.sheeta.amethysttools.mixin;

import dev.sheeta.amethysttools.item.AmethystToolCharge;

import net.minecraft.class_1799;
import net.minecraft.class_4317;
import net.minecraft.class_7225;
import net.minecraft.class_9694;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4317.class)
public abstract class RepairItemRecipeMixin {
    @Inject(method = "method_20807", at = @At("RETURN"))
    private void amethysttools$combineAmethystCharge(class_9694 input, class_7225.class_7874 registries, CallbackInfoReturnable<class_1799> cir) {
        class_1799 result = cir.getReturnValue();
        if (result.method_7960() || !AmethystToolCharge.isAmethystTool(result)) {
            return;
        }

        class_1799 first = class_1799.field_8037;
        class_1799 second = class_1799.field_8037;
        // The loop scans slots in order and stops at the second non-empty stack. With only one,
        // second stays class_1799.field_8037 and is passed to combineToolCharges as is.
        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 stack = input.method_59984(i);
            if (stack.method_7960()) {
                continue;
            }

            if (first.method_7960()) {
                first = stack;
            } else {
                second = stack;
                break;
            }
        }

        AmethystToolCharge.combineToolCharges(result, first, second);
    }
}
