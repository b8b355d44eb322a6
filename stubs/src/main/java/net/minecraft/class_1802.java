// Stand-in for Minecraft's Items: the items the mod names, and plain-named content items its jobs need.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 WHEAT_SEEDS = register("wheat_seeds", new class_1792(new class_1792.class_1793()));
	public static final class_1792 WHEAT = register("wheat", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_16998 = register("sweet_berries", new class_1792(new class_1792.class_1793()));
	public static final class_1792 field_27069 = class_2246.field_27161.asItem();
	/**
	 * Minecraft also gives these tools attack damage and speed modifiers; this stub passes none,
	 * and its fireproof setting stores nothing.
	 */
	public static final class_1792 field_22024 = register("netherite_pickaxe", new class_1810(class_1834.field_22033, new class_1792.class_1793().method_24359()));
	public static final class_1792 field_22025 = register("netherite_axe", new class_1743(class_1834.field_22033, new class_1792.class_1793().method_24359()));
	public static final class_1792 field_22023 = register("netherite_shovel", new class_1821(class_1834.field_22033, new class_1792.class_1793().method_24359()));
	public static final class_1792 field_22026 = register("netherite_hoe", new class_1794(class_1834.field_22033, new class_1792.class_1793().method_24359()));

	private class_1802() {
	}

	static class_1792 register(String path, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), item);
	}
}
