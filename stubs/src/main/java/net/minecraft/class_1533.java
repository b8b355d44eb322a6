// Stand-in for Minecraft's ItemFrameEntity.
package net.minecraft;

public class class_1533 extends class_1530 {
	public class_1533(class_1937 world) {
		super(world);
	}
}
