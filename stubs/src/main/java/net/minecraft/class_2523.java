// Stand-in for Minecraft's sugar cane block.
package net.minecraft;

public class class_2523 extends class_2248 {
	public class_2523(String name) {
		super(name, 0.0F);
		open(false).sounds(class_2498.GRASS);
	}
}
