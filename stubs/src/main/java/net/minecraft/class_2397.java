// Stand-in for Minecraft's LeavesBlock: distance 1..7 to a log, and the persistent flag of placed leaves.
package net.minecraft;

public class class_2397 extends class_2248 {
	public static final Property<Integer> field_11199 = Property.ofInt("distance", 1, 7, 7);
	public static final Property<Boolean> field_11200 = Property.ofBoolean("persistent");

	public class_2397(String name) {
		super(name, 0.2F);
		props(field_11199, field_11200).sounds(class_2498.GRASS).tags(class_3481.field_15503, class_3481.field_33714);
	}
}
