/*
 * Replaces method_35051 of class_1303: the HEAD injection always sets a return value, so the
 * original body never runs. amethysttools$repairPlayerGears asks class_1890.method_8204 for one
 * candidate, which must satisfy method_7986 or AmethystToolCharge.needsMendingRepair. It repairs
 * that candidate, then recurses with the experience it did not spend. It returns the amount still
 * unspent.
 */
package dev.sheeta.amethysttools.mixin;

import dev.sheeta.amethysttools.item.AmethystToolCharge;

import java.util.Optional;

import net.minecraft.class_1303;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_3222;
import net.minecraft.class_9699;
import net.minecraft.class_9701;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1303.class)
public abstract class ExperienceOrbEntityMixin {
    @Inject(method = "method_35051", at = @At("HEAD"), cancellable = true)
    private void amethysttools$repairAmethystCharge(class_3222 player, int amount, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(amethysttools$repairPlayerGears(player, amount));
    }

    @Unique
    private static int amethysttools$repairPlayerGears(class_3222 player, int amount) {
        Optional<class_9699> optional = class_1890.method_8204(
            class_9701.field_51652,
            player,
            candidate -> candidate.method_7986() || AmethystToolCharge.needsMendingRepair(candidate)
        );
        if (optional.isEmpty()) {
            return amount;
        }

        class_1799 stack = optional.get().comp_2682();
        // repairAmount is what method_60168 grants for amount; if it is zero or less, the chain
        // stops and returns 0.
        int repairAmount = class_1890.method_60168(player.method_51469(), stack, amount);
        if (repairAmount <= 0) {
            return 0;
        }

        int repaired;
        // For stacks passing method_7986, repaired is capped by method_7919 and subtracted from
        // it; all others are repaired through AmethystToolCharge.repairWithMending.
        if (stack.method_7986()) {
            repaired = Math.min(repairAmount, stack.method_7919());
            stack.method_7974(stack.method_7919() - repaired);
        } else {
            repaired = AmethystToolCharge.repairWithMending(stack, repairAmount);
        }

        if (repaired <= 0) {
            return 0;
        }

        // Spend the leftover experience on further items
        int remaining = amount - repaired * amount / repairAmount;
        return remaining > 0 ? amethysttools$repairPlayerGears(player, remaining) : 0;
    }
}
