// Stand-in for Minecraft's EnchantmentHelper: picks an equipped stack with an effect, and the repair experience buys.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public final class class_1890 {
	private class_1890() {
	}

	/** A random equipped stack with an enchantment that has the effect and that the predicate accepts. */
	public static Optional<class_9699> method_8204(class_9331<?> effect, class_1309 entity, Predicate<class_1799> predicate) {
		List<class_9699> candidates = new ArrayList<>();
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = entity.getEquippedStack(slot);
			if (!stack.method_7960() && effectValue(stack, effect) > 0 && predicate.test(stack)) {
				candidates.add(new class_9699(stack, slot, entity));
			}
		}
		return candidates.isEmpty() ? Optional.empty() : Optional.of(candidates.get(entity.method_37908().field_9229.method_43048(candidates.size())));
	}

	public static int method_60168(class_3218 world, class_1799 stack, int experience) {
		return (int) (experience * effectValue(stack, class_9701.field_51652));
	}

	private static float effectValue(class_1799 stack, class_9331<?> effect) {
		float value = 0;
		for (Enchantment enchantment : stack.method_57825(class_9334.ENCHANTMENTS, Set.<Enchantment>of())) {
			value += enchantment.effects().getOrDefault(effect, 0.0F);
		}
		return value;
	}
}
