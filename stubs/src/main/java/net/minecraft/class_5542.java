// Stand-in for Minecraft's AmethystClusterBlock (buds and cluster) with its facing.
package net.minecraft;

public class class_5542 extends class_2248 {
	public static final Property<class_2350> field_27087 = Property.ofDirection("facing");

	public class_5542(String name) {
		super(name, 1.5F);
		props(field_27087).open(false);
	}
}
