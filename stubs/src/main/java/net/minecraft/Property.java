// Stand-in for Minecraft's block state properties (age, facing, distance, persistent).
package net.minecraft;

import java.util.List;

/**
 * Minecraft's properties carry no default; block default states do.
 */
public record Property<T extends Comparable<T>>(String name, List<T> values, T defaultValue) {
	public static Property<Integer> ofInt(String name, int min, int max, int defaultValue) {
		return new Property<>(name, java.util.stream.IntStream.rangeClosed(min, max).boxed().toList(), defaultValue);
	}

	public static Property<Boolean> ofBoolean(String name) {
		return new Property<>(name, List.of(false, true), false);
	}

	public static Property<class_2350> ofDirection(String name) {
		return new Property<>(name, List.of(class_2350.values()), class_2350.field_11036);
	}
}
