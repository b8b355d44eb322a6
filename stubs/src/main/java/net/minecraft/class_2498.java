// Stand-in for Minecraft's BlockSoundGroup: break sound, volume and pitch.
package net.minecraft;

public record class_2498(class_3414 method_10595, float method_10597, float method_10599) {
	public static final class_2498 STONE = new class_2498(class_3417.STONE_BREAK, 1.0F, 1.0F);
	public static final class_2498 WOOD = new class_2498(class_3417.WOOD_BREAK, 1.0F, 1.0F);
	public static final class_2498 GRASS = new class_2498(class_3417.GRASS_BREAK, 1.0F, 1.0F);
}
