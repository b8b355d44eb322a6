// Stand-in for DataFixerUpper's RecordCodecBuilder: one field of a record (its getter and map codec) and the map codec of the whole.
package com.mojang.serialization.codecs;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(Function<O, F> getter, MapCodec<F> field) {
	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	private <T> DataResult<T> encode(O record, DynamicOps<T> ops, T map) {
		return field.encode(getter.apply(record), ops, map);
	}

	public static final class Instance<O> {
		/**
		 * Only four-field groups exist here, unlike DataFixerUpper, whose Instance.group takes one
		 * to sixteen fields.
		 */
		public <A, B, C, D> Group4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
			return new Group4<>(a, b, c, d);
		}
	}

	public interface Function4<A, B, C, D, R> {
		R apply(A a, B b, C c, D d);
	}

	public record Group4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
		public MapCodec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> constructor) {
			return new MapCodec<>() {
				public <T> DataResult<T> encode(O value, DynamicOps<T> ops, T map) {
					return a.encode(value, ops, map)
						.flatMap(m -> b.encode(value, ops, m))
						.flatMap(m -> c.encode(value, ops, m))
						.flatMap(m -> d.encode(value, ops, m));
				}

				public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
					return a.field.decode(ops, map).flatMap(va -> b.field.decode(ops, map).flatMap(vb -> c.field.decode(ops, map)
						.flatMap(vc -> d.field.decode(ops, map).map(vd -> constructor.apply(va, vb, vc, vd)))));
				}
			};
		}
	}
}
