// Stand-in for Minecraft's BlockState: a block and its property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
	private final class_2248 block;
	private final Map<Property<?>, Comparable<?>> values;

	class_2680(class_2248 block, Map<Property<?>, Comparable<?>> values) {
		this.block = block;
		this.values = values;
	}

	public class_2248 method_26204() {
		return block;
	}

	public boolean method_27852(class_2248 other) {
		return block == other;
	}

	public boolean method_26164(class_6862<class_2248> tag) {
		return block.tags.contains(tag);
	}

	public boolean method_26215() {
		return block.air;
	}

	public boolean method_45474() {
		return block.replaceable;
	}

	public FluidState method_26227() {
		return new FluidState(block.fluid);
	}

	public boolean method_28498(Property<?> property) {
		return values.containsKey(property);
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T method_11654(Property<T> property) {
		if (!values.containsKey(property)) {
			throw new IllegalArgumentException("No property " + property.name() + " on " + block.name);
		}
		return (T) values.get(property);
	}

	public <T extends Comparable<T>, V extends T> class_2680 method_11657(Property<T> property, V value) {
		if (!values.containsKey(property) || !property.values().contains(value)) {
			throw new IllegalArgumentException("Cannot set " + property.name() + " to " + value + " on " + block.name);
		}
		Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
		changed.put(property, value);
		return new class_2680(block, changed);
	}

	public float method_26214(class_1937 world, class_2338 pos) {
		return block.hardness;
	}

	public class_2498 method_26231() {
		return block.sounds;
	}

	public boolean method_26184(class_1937 world, class_2338 pos) {
		return block.canPlaceAt(this, world, pos);
	}

	/**
	 * The body is empty, whereas the game passes this call on to the block's own handler, which
	 * can drop experience.
	 */
	public void method_26180(class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
	}

	public boolean method_31709() {
		return block instanceof BlockEntityProvider;
	}

	/**
	 * This returns a fixed flag per block and ignores world and pos, whereas the game tests the
	 * block's shape there.
	 */
	public boolean method_26234(class_1937 world, class_2338 pos) {
		return block.fullCube;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof class_2680 state && state.block == block && state.values.equals(values);
	}

	@Override
	public int hashCode() {
		return block.hashCode() * 31 + values.hashCode();
	}

	@Override
	public String toString() {
		return block.name + values;
	}

	public record FluidState(boolean present) {
		public boolean method_15769() {
			return !present;
		}
	}
}
