// Stand-in for DataFixerUpper's MapCodec: encodes a value into, and decodes it from, the entries of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public interface MapCodec<A> {
	<T> DataResult<T> encode(A value, DynamicOps<T> ops, T map);

	<T> DataResult<A> decode(DynamicOps<T> ops, T map);

	default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(getter, this);
	}

	default Codec<A> codec() {
		MapCodec<A> mapCodec = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
				return mapCodec.encode(value, ops, ops.emptyMap());
			}

			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
				return mapCodec.decode(ops, input);
			}
		};
	}
}
