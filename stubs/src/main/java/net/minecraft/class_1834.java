// Stand-in for Minecraft's ToolMaterials: netherite only.
package net.minecraft;

public enum class_1834 implements class_1832 {
	field_22033(2031, 4.0F);

	private final int durability;
	private final float attackDamageBonus;

	class_1834(int durability, float attackDamageBonus) {
		this.durability = durability;
		this.attackDamageBonus = attackDamageBonus;
	}

	@Override
	public int durability() {
		return durability;
	}

	@Override
	public float attackDamageBonus() {
		return attackDamageBonus;
	}
}
