// Stand-in for Minecraft's PacketCodec: writes a value to a buffer and reads it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
	void encode(B buf, V value);

	V decode(B buf);

	static <B, V> class_9139<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		return new class_9139<>() {
			public void encode(B buf, V value) {
				encoder.accept(buf, value);
			}

			public V decode(B buf) {
				return decoder.apply(buf);
			}
		};
	}

	// Two parts in order, each taken from the value by its getter, joined back by the constructor.
	static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1, class_9139<? super B, T2> codec2, Function<C, T2> from2, BiFunction<T1, T2, C> to) {
		return of((buf, value) -> {
			codec1.encode(buf, from1.apply(value));
			codec2.encode(buf, from2.apply(value));
		}, buf -> to.apply(codec1.decode(buf), codec2.decode(buf)));
	}
}
