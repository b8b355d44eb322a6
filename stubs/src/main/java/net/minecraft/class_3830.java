// Stand-in for Minecraft's sweet berry bush (age 0..3).
package net.minecraft;

public class class_3830 extends class_2248 {
	public static final Property<Integer> field_17000 = Property.ofInt("age", 0, 3, 0);

	public class_3830(String name) {
		super(name, 0.0F);
		props(field_17000).open(false).sounds(class_2498.GRASS);
	}
}
