// Stand-in for Minecraft's ItemEntity: a dropped stack in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
	private class_1799 stack;

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		super(world);
		method_5814(x, y, z);
		this.stack = stack;
	}

	public class_1799 getStack() {
		return stack;
	}

	public void method_6979(class_1799 stack) {
		this.stack = stack;
	}

	/** The stand-in has no pickup and no despawning, so this and method_35190 have nothing to switch off. */
	public void method_6989() {
	}

	public void method_35190() {
	}
}
