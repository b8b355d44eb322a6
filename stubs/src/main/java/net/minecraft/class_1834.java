// Stand-in for Minecraft's ToolMaterials: netherite only.
package net.minecraft;

public enum class_1834 implements class_1832 {
	field_22033(2031);

	private final int durability;

	class_1834(int durability) {
		this.durability = durability;
	}

	@Override
	public int durability() {
		return durability;
	}
}
