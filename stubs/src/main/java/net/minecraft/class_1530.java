// Stand-in for Minecraft's decoration entity (what item frames are): the face it hangs on.
package net.minecraft;

public class class_1530 extends class_1297 {
	private class_2350 field_7099;

	public class_1530(class_1937 world) {
		super(world);
	}
}
