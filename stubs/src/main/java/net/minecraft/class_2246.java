// Stand-in for Minecraft's Blocks: the blocks the mod names, and plain-named content blocks (stone, logs, crops, beacon) its jobs need.
package net.minecraft;

/**
 * Builds the blocks as plain objects without entering them in any block registry, unlike
 * Minecraft's Blocks, which registers each one at startup; a block's item is registered only when
 * its asItem is first called. Blocks given no sounds call keep the stone group, where Minecraft
 * gives dirt and farmland the gravel group and the grass block the grass group.
 */
public final class class_2246 {
	public static final class_2248 field_10124 = new class_2248("air", 0.0F).air();
	public static final class_2248 field_10362 = new class_2248("farmland", 0.6F).tags(class_3481.field_33716);
	public static final class_2248 field_10566 = new class_2248("dirt", 0.5F).tags(class_3481.field_33716, class_3481.field_29822);
	public static final class_2248 field_10219 = new class_2248("grass_block", 0.6F).tags(class_3481.field_33716, class_3481.field_29822);
	public static final class_2248 field_10194 = new class_2248("dirt_path", 0.65F).tags(class_3481.field_33716);
	public static final class_2248 field_10253 = new class_2248("coarse_dirt", 0.5F).tags(class_3481.field_33716, class_3481.field_29822);
	public static final class_2248 field_28685 = new class_2248("rooted_dirt", 0.5F).tags(class_3481.field_33716, class_3481.field_29822);
	public static final class_2248 field_27115 = new class_2248("tinted_glass", 0.3F).tags(class_3481.field_33715);
	public static final class_2248 field_27159 = new class_2248("amethyst_block", 1.5F).tags(class_3481.field_33715);
	public static final class_2248 field_27160 = new class_2248("budding_amethyst", 1.5F).tags(class_3481.field_33715);
	public static final class_2248 field_27161 = new class_5542("amethyst_cluster");
	public static final class_2248 field_27162 = new class_5542("large_amethyst_bud");
	public static final class_2248 field_27163 = new class_5542("medium_amethyst_bud");
	public static final class_2248 field_27164 = new class_5542("small_amethyst_bud");
	public static final class_2248 field_22122 = new class_2248("shroomlight", 1.0F);
	public static final class_2248 field_37546 = new class_2248("mangrove_roots", 0.7F).open(false);
	public static final class_2248 field_37547 = new class_2248("muddy_mangrove_roots", 0.7F);
	public static final class_2248 field_10503 = new class_2397("oak_leaves");
	public static final class_2248 field_28673 = new class_2397("leaves_28673");
	public static final class_2248 field_28674 = new class_2397("leaves_28674");
	public static final class_2248 field_9988 = new class_2397("leaves_9988");
	public static final class_2248 field_10539 = new class_2397("leaves_10539");
	public static final class_2248 field_10335 = new class_2397("leaves_10335");
	public static final class_2248 field_10098 = new class_2397("leaves_10098");
	public static final class_2248 field_42731 = new class_2397("leaves_42731");
	public static final class_2248 field_10035 = new class_2397("leaves_10035");
	public static final class_2248 field_37551 = new class_2397("leaves_37551");
	public static final class_2248 field_10541 = new class_2248("wart_block_10541", 1.0F).tags(class_3481.field_21954);
	public static final class_2248 field_22115 = new class_2248("wart_block_22115", 1.0F).tags(class_3481.field_21954);
	public static final class_2248 field_10302 = new class_2248("growth_10302", 0.0F).open(true);
	public static final class_2248 field_46282 = new class_2248("growth_46282", 0.0F).open(true);
	public static final class_2248 field_46283 = new class_2248("growth_46283", 0.0F).open(true);
	public static final class_2248 field_46284 = new class_2248("growth_46284", 0.0F).open(true);
	public static final class_2248 field_46285 = new class_2248("growth_46285", 0.0F).open(true);
	public static final class_2248 field_46286 = new class_2248("growth_46286", 0.0F).open(true);
	public static final class_2248 field_46287 = new class_2248("growth_46287", 0.0F).open(true);
	public static final class_2248 field_10597 = new class_2248("growth_10597", 0.0F).open(true);
	public static final class_2248 field_28675 = new class_2248("growth_28675", 0.0F).open(true);
	public static final class_2248 field_28676 = new class_2248("growth_28676", 0.0F).open(true);
	public static final class_2248 field_22123 = new class_2248("growth_22123", 0.0F).open(true);
	public static final class_2248 field_22124 = new class_2248("growth_22124", 0.0F).open(true);
	public static final class_2248 field_23078 = new class_2248("growth_23078", 0.0F).open(true);
	public static final class_2248 field_23079 = new class_2248("growth_23079", 0.0F).open(true);
	public static final class_2248 field_10211 = new class_2248("growth_10211", 0.0F).open(true);
	public static final class_2248 field_10108 = new class_2248("growth_10108", 0.0F).open(true);
	public static final class_2248 field_10251 = new class_2248("growth_10251", 0.0F).open(true);
	public static final class_2248 field_10559 = new class_2248("growth_10559", 0.0F).open(true);
	public static final class_2248 field_20421 = new class_2248("growth_20421", 0.0F).open(true);
	public static final class_2248 field_10515 = new class_2248("nether_terrain_10515", 0.4F);
	public static final class_2248 field_22120 = new class_2248("nether_terrain_22120", 0.4F);
	public static final class_2248 field_22113 = new class_2248("nether_terrain_22113", 0.4F);
	public static final class_2248 field_10114 = new class_2248("nether_terrain_10114", 0.4F);
	public static final class_2248 field_22090 = new class_2248("nether_terrain_22090", 0.4F);
	public static final class_2248 field_22091 = new class_2248("nether_terrain_22091", 0.4F);
	public static final class_2248 field_29032 = new class_2248("nether_terrain_29032", 0.4F);
	public static final class_2248 field_23869 = new class_2248("nether_terrain_23869", 0.4F);
	public static final class_2248 field_10092 = new class_2248("nether_terrain_10092", 0.4F);
	/**
	 * Every block here without its own drops override drops one of its own item, so stone yields
	 * stone, the grass block, dirt path and farmland yield themselves, and leaves and short grass
	 * always drop, where Minecraft's loot tables give cobblestone and dirt and, for leaves and
	 * grass, usually nothing without shears.
	 */
	public static final class_2248 STONE = new class_2248("stone", 1.5F).tags(class_3481.field_33715).requiresTool();
	public static final class_2248 OBSIDIAN = new class_2248("obsidian", 50.0F).tags(class_3481.field_33715).requiresTool();
	public static final class_2248 OAK_LOG = new class_2248("oak_log", 2.0F).tags(class_3481.field_15475, class_3481.field_15482, class_3481.AXE_MINEABLE).sounds(class_2498.WOOD);
	public static final class_2248 OAK_PLANKS = new class_2248("oak_planks", 2.0F).tags(class_3481.AXE_MINEABLE).sounds(class_2498.WOOD);
	public static final class_2248 SHORT_GRASS = new class_2248("short_grass", 0.0F).open(true).sounds(class_2498.GRASS);
	public static final class_2248 WHEAT = new class_2302("wheat", class_1802.WHEAT_SEEDS, class_1802.WHEAT);
	public static final class_2248 SWEET_BERRY_BUSH = new class_3830("sweet_berry_bush");
	public static final class_2248 SUGAR_CANE = new class_2523("sugar_cane");
	public static final class_2248 CACTUS = new class_2266("cactus");
	public static final class_2248 BEACON = new class_2580.Block();

	private class_2246() {
	}
}
