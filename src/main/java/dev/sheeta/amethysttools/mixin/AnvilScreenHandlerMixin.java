/*
 * Runs after method_24928 of class_1706 and reworks its output slot for amethyst-charge repairs.
 * When both inputs are non-empty and AmethystToolCharge.canRepairWithCluster accepts them, it
 * builds a result and lets repairWithClusters apply the repair. If any units were used, it sets
 * field_7776 to that count, raises field_7770 to at least 1 and places the result in the output.
 * For any other pair, it only merges both inputs' charges into the output the original method
 * produced.
 */
package dev.sheeta.amethysttools.mixin;

import dev.sheeta.amethysttools.item.AmethystToolCharge;

import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_3914;
import net.minecraft.class_3915;
import net.minecraft.class_3917;
import net.minecraft.class_4861;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1706.class)
public abstract class AnvilScreenHandlerMixin extends class_4861 {
    @Shadow
    private int field_7776;

    @Shadow
    private class_3915 field_7770;

    private AnvilScreenHandlerMixin(class_3917<?> type, int syncId, class_1661 playerInventory, class_3914 context) {
        super(type, syncId, playerInventory, context);
    }

    @Inject(method = "method_24928", at = @At("TAIL"))
    private void amethysttools$updateAmethystChargeRepair(CallbackInfo ci) {
        class_1799 left = this.field_22480.method_5438(0);
        class_1799 right = this.field_22480.method_5438(1);
        if (left.method_7960() || right.method_7960()) {
            return;
        }

        if (AmethystToolCharge.canRepairWithCluster(left, right)) {
            class_1799 result = this.field_22479.method_5438(0);
            // With an empty output, the result comes from left.method_7972(). Otherwise the
            // existing output takes the left input's method_7919 value and charge, so
            // repairWithClusters starts from the left input's state. If used is 0, the output slot
            // keeps whatever the original method left there.
            if (result.method_7960()) {
                result = left.method_7972();
            } else {
                result.method_7974(left.method_7919());
                AmethystToolCharge.copyCharge(result, left);
            }

            int used = AmethystToolCharge.repairWithClusters(result, left, right);
            if (used > 0) {
                this.field_7776 = used;
                if (this.field_7770.method_17407() <= 0) {
                    this.field_7770.method_17404(1);
                }
                this.field_22479.method_5447(0, result);
            }

            return;
        }

        class_1799 result = this.field_22479.method_5438(0);
        if (!result.method_7960()) {
            AmethystToolCharge.combineToolCharges(result, left, right);
        }
    }
}
