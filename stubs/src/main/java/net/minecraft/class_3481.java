// Stand-in for Minecraft's BlockTags: the tags the mod reads; the stand-in blocks name their own tags.
package net.minecraft;

public final class class_3481 {
	public static final class_6862<class_2248> field_33715 = class_6862.of("mineable/pickaxe");
	public static final class_6862<class_2248> field_33716 = class_6862.of("mineable/shovel");
	public static final class_6862<class_2248> field_33714 = class_6862.of("mineable/hoe");
	public static final class_6862<class_2248> AXE_MINEABLE = class_6862.of("mineable/axe");
	public static final class_6862<class_2248> field_15475 = class_6862.of("logs");
	public static final class_6862<class_2248> field_15482 = class_6862.of("oak_logs");
	/**
	 * Unlike Minecraft's own tag ids, the paths ending in a number, on this line and the ones
	 * below, exist only in this stub; each key differs from the others only by that number.
	 */
	public static final class_6862<class_2248> field_15489 = class_6862.of("wood_logs_15489");
	public static final class_6862<class_2248> field_15498 = class_6862.of("wood_logs_15498");
	public static final class_6862<class_2248> field_15474 = class_6862.of("wood_logs_15474");
	public static final class_6862<class_2248> field_15458 = class_6862.of("wood_logs_15458");
	public static final class_6862<class_2248> field_42608 = class_6862.of("wood_logs_42608");
	public static final class_6862<class_2248> field_15485 = class_6862.of("wood_logs_15485");
	public static final class_6862<class_2248> field_37401 = class_6862.of("mangrove_logs");
	public static final class_6862<class_2248> field_21955 = class_6862.of("stems_21955");
	public static final class_6862<class_2248> field_21956 = class_6862.of("stems_21956");
	public static final class_6862<class_2248> field_15503 = class_6862.of("leaves");
	public static final class_6862<class_2248> field_21954 = class_6862.of("wart_blocks");
	public static final class_6862<class_2248> field_29822 = class_6862.of("dirt");
	public static final class_6862<class_2248> field_21953 = class_6862.of("natural_ground_21953");
	public static final class_6862<class_2248> field_38693 = class_6862.of("natural_ground_38693");
	public static final class_6862<class_2248> field_25739 = class_6862.of("natural_ground_25739");
	public static final class_6862<class_2248> field_28992 = class_6862.of("terrain_28992");
	public static final class_6862<class_2248> field_28993 = class_6862.of("terrain_28993");
	public static final class_6862<class_2248> field_36265 = class_6862.of("terrain_36265");
	public static final class_6862<class_2248> field_20339 = class_6862.of("terrain_20339");
	public static final class_6862<class_2248> field_20341 = class_6862.of("terrain_20341");
	public static final class_6862<class_2248> field_44471 = class_6862.of("terrain_44471");
	public static final class_6862<class_2248> field_15466 = class_6862.of("terrain_15466");
	public static final class_6862<class_2248> field_29823 = class_6862.of("terrain_29823");

	private class_3481() {
	}
}
