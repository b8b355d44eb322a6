// Stand-in for Minecraft's NbtElement: any NBT value; Value holds a number, string or long array.
package net.minecraft;

public interface NbtElement {
	NbtElement copy();

	record Value(Object value) implements NbtElement {
		public NbtElement copy() {
			return value instanceof long[] array ? new Value(array.clone()) : this;
		}
	}
}
