// Stand-in for Minecraft's custom data component: an NBT compound on a stack.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.Consumer;

public final class class_9279 {
	public static final class_9279 field_49302 = new class_9279(new class_2487());
	/** Saves as the compound itself; only NBT can hold it. */
	@SuppressWarnings("unchecked")
	static final Codec<class_9279> CODEC = new Codec<>() {
		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_9279 value) {
			return ops == (Object) class_2509.field_11560 ? DataResult.success((T) value.nbt.copy()) : DataResult.error(() -> "custom data needs NBT");
		}

		@Override
		public <T> DataResult<class_9279> parse(DynamicOps<T> ops, T input) {
			return input instanceof class_2487 compound ? DataResult.success(new class_9279(compound.copy())) : DataResult.error(() -> "not a compound: " + input);
		}
	};

	private final class_2487 nbt;

	private class_9279(class_2487 nbt) {
		this.nbt = nbt;
	}

	/** Applies the change to a copy of the stack's data; empty data removes the component. */
	public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> change) {
		class_2487 copy = stack.method_57825(type, field_49302).method_57461();
		change.accept(copy);
		if (copy.isEmpty()) {
			stack.method_57381(type);
		} else {
			stack.method_57379(type, new class_9279(copy));
		}
	}

	public boolean method_57450(String key) {
		return nbt.method_10545(key);
	}

	public class_2487 method_57461() {
		return nbt.copy();
	}
}
