// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, and the block sounds of the stand-in blocks.
package net.minecraft;

public final class class_3417 {
	public static final class_3414 field_14843 = class_3414.of("goal.store");
	public static final class_3414 field_14846 = class_3414.of("item.hoe.till");
	public static final class_3414 field_17617 = class_3414.of("item.sweet_berries.pick");
	public static final class_3414 field_26942 = class_3414.of("tool.charge_depleted");
	public static final class_3414 field_26946 = class_3414.of("amethyst.effect");
	public static final class_3414 field_26980 = class_3414.of("amethyst.chime");
	public static final class_3414 field_43154 = class_3414.of("evolution.done");
	public static final class_3414 STONE_BREAK = class_3414.of("block.stone.break");
	public static final class_3414 WOOD_BREAK = class_3414.of("block.wood.break");
	public static final class_3414 GRASS_BREAK = class_3414.of("block.grass.break");

	private class_3417() {
	}
}
