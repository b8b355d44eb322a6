// Stand-in for Minecraft's ItemStack: an item, a count and data components (damage among them), with its codec.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0);
	/** Saves the item id, the count and every saved component under its registry id. */
	public static final Codec<class_1799> field_24671 = new Codec<>() {
		@Override
		@SuppressWarnings({"unchecked", "rawtypes"})
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
			T components = ops.emptyMap();
			for (Map.Entry<class_9331<?>, Object> entry : stack.components.entrySet()) {
				Codec codec = entry.getKey().codec();
				if (codec != null) {
					DataResult<T> value = codec.encodeStart(ops, entry.getValue());
					if (value.result().isEmpty()) {
						return value;
					}
					components = ops.mergeToMap(components, class_7923.field_49658.getId(entry.getKey()).toString(), value.result().get()).result().orElseThrow();
				}
			}
			T map = ops.mergeToMap(ops.emptyMap(), "id", ops.createString(String.valueOf(class_7923.field_41178.getId(stack.item)))).result().orElseThrow();
			map = ops.mergeToMap(map, "count", ops.createInt(stack.count)).result().orElseThrow();
			return ops.mergeToMap(map, "components", components);
		}

		@Override
		public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
			return ops.get(input, "id").flatMap(ops::getStringValue).flatMap(id -> {
				class_1792 item = class_7923.field_41178.get(class_2960.parse(id));
				if (item == null) {
					return DataResult.error(() -> "Unknown item " + id);
				}
				int count = ops.get(input, "count").flatMap(ops::getNumberValue).result().map(Number::intValue).orElse(1);
				class_1799 stack = new class_1799(item, count);
				Map<String, T> components = ops.get(input, "components").flatMap(ops::getMap).result().orElse(Map.of());
				for (Map.Entry<String, T> entry : components.entrySet()) {
					class_9331<?> type = class_7923.field_49658.get(class_2960.parse(entry.getKey()));
					if (type == null || type.codec() == null) {
						return DataResult.error(() -> "Unknown component " + entry.getKey());
					}
					DataResult<?> value = type.codec().parse(ops, entry.getValue());
					if (value.result().isEmpty()) {
						return DataResult.error(() -> "Bad component " + entry.getKey());
					}
					stack.components.put(type, value.result().get());
				}
				return DataResult.success(stack);
			});
		}
	};

	private final class_1792 item;
	private int count;
	private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1792 method_7909() {
		// Empty stacks give null here, where Minecraft gives the air item, so a call on an empty
		// stack can yield null.
		return method_7960() ? null : item;
	}

	public boolean method_7960() {
		return item == null || count <= 0;
	}

	public int method_7947() {
		return method_7960() ? 0 : count;
	}

	public void method_7934(int amount) {
		count -= amount;
	}

	/** Creative players keep their stack. */
	public void method_57008(int amount, class_1309 entity) {
		if (!(entity instanceof class_1657 player) || !player.method_7337()) {
			method_7934(amount);
		}
	}

	public boolean method_31574(class_1792 other) {
		return !method_7960() && item == other;
	}

	public class_1799 method_7972() {
		return method_56701(item, count);
	}

	public class_1799 method_46651(int newCount) {
		return method_56701(item, newCount);
	}

	public class_1799 method_56701(class_1792 newItem, int newCount) {
		if (method_7960()) {
			return field_8037;
		}
		class_1799 copy = new class_1799(newItem, newCount);
		copy.components.putAll(components);
		return copy;
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<? extends T> type) {
		// No item default components back the stack here: a type never set on it gives null, where
		// Minecraft falls back to the item's default.
		return (T) components.get(type);
	}

	public <T> T method_57825(class_9331<? extends T> type, T fallback) {
		T value = method_57824(type);
		return value != null ? value : fallback;
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57379(class_9331<? super T> type, T value) {
		return (T) components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T method_57381(class_9331<? extends T> type) {
		return (T) components.remove(type);
	}

	public int method_7936() {
		return method_7960() ? 0 : item.getMaxDamage();
	}

	public int method_7919() {
		return method_57825(class_9334.DAMAGE, 0);
	}

	public void method_7974(int damage) {
		if (method_7936() > 0) {
			method_57379(class_9334.DAMAGE, class_3532.method_15340(damage, 0, method_7936()));
		}
	}

	public boolean method_7986() {
		return method_7936() > 0 && method_7919() > 0;
	}

	/** Wears the stack; at its maximum damage it breaks. Creative players never wear tools. */
	public void method_7970(int amount, class_1309 entity, class_1304 slot) {
		// No enchantment lowers the wear here, and breaking sends the entity no break event,
		// unlike Minecraft.
		if (method_7936() <= 0 || entity instanceof class_1657 player && player.method_7337()) {
			return;
		}
		int damage = method_7919() + amount;
		if (damage >= method_7936()) {
			method_7934(1);
			method_7974(0);
		} else {
			method_7974(damage);
		}
	}

	public boolean method_7951(class_2680 state) {
		return !method_7960() && item.isCorrectForDrops(this, state);
	}

	@Override
	public String toString() {
		return method_7960() ? "empty" : count + " " + item + components;
	}
}
