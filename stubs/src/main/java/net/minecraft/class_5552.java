// Stand-in for a Minecraft block class that tree felling never breaks; no stand-in block uses it.
package net.minecraft;

public class class_5552 extends class_2248 {
	public class_5552(String name) {
		super(name, 0.0F);
	}
}
