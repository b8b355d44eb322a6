// Stand-in for Minecraft's cocoa block (age 0..2).
package net.minecraft;

public class class_2282 extends class_2248 {
	public static final Property<Integer> field_10779 = Property.ofInt("age", 0, 2, 0);

	public class_2282(String name) {
		super(name, 0.2F);
		props(field_10779).open(false);
	}
}
