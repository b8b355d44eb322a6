// Stand-in for Minecraft's cactus block.
package net.minecraft;

public class class_2266 extends class_2248 {
	public class_2266(String name) {
		super(name, 0.4F);
		open(false);
	}
}
