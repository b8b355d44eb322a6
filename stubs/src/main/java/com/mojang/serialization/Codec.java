// Stand-in for DataFixerUpper's Codec: encodes a value to, and parses it from, any DynamicOps format.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
	Codec<Integer> INT = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) {
			return DataResult.success(ops.createInt(value));
		}

		public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::intValue);
		}
	};

	Codec<Float> FLOAT = new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Float value) {
			return DataResult.success(ops.createFloat(value));
		}

		public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) {
			return ops.getNumberValue(input).map(Number::floatValue);
		}
	};

	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	default MapCodec<A> fieldOf(String name) {
		Codec<A> codec = this;
		return new MapCodec<>() {
			public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T map) {
				return codec.encodeStart(ops, value).flatMap(element -> ops.mergeToMap(map, name, element));
			}

			public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
				return ops.get(map, name).flatMap(element -> codec.parse(ops, element));
			}
		};
	}

	default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
		Codec<A> codec = this;
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B value) {
				return codec.encodeStart(ops, from.apply(value));
			}

			public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
				return codec.parse(ops, input).map(to);
			}
		};
	}
}
