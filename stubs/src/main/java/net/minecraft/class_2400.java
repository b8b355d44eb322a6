// Stand-in for Minecraft's SimpleParticleType: a type with no data, which is its own effect.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
	@Override
	public class_2400 method_10295() {
		return this;
	}

	@Override
	public MapCodec<class_2400> codec() {
		return new MapCodec<>() {
			public <T> DataResult<T> encode(class_2400 value, DynamicOps<T> ops, T map) {
				return DataResult.success(map);
			}

			public <T> DataResult<class_2400> decode(DynamicOps<T> ops, T map) {
				return DataResult.success(class_2400.this);
			}
		};
	}

	@Override
	public class_9139<class_9129, class_2400> packetCodec() {
		return class_9139.of((buf, value) -> {
		}, buf -> this);
	}
}
