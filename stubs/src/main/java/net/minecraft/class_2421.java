// Stand-in for Minecraft's nether wart block (age 0..3).
package net.minecraft;

public class class_2421 extends class_2248 {
	public static final Property<Integer> field_11306 = Property.ofInt("age", 0, 3, 0);

	public class_2421(String name) {
		super(name, 0.0F);
		props(field_11306).open(false);
	}
}
