// Stand-in for Minecraft's simple inventory: a fixed number of stack slots.
package net.minecraft;

import java.util.Arrays;

public final class SimpleInventory {
	private final class_1799[] stacks;

	public SimpleInventory(int size) {
		stacks = new class_1799[size];
		Arrays.fill(stacks, class_1799.field_8037);
	}

	public class_1799 method_5438(int slot) {
		return stacks[slot];
	}

	public void method_5447(int slot, class_1799 stack) {
		stacks[slot] = stack;
	}
}
