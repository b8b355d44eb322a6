// Stand-in for Minecraft's mining tool item: a material, a mineable tag, durability spent per mined block.
package net.minecraft;

public class MiningToolItem extends class_1792 {
	private final class_6862<class_2248> mineable;

	public MiningToolItem(class_1832 material, class_6862<class_2248> mineable, class_1793 settings) {
		super(settings.maxDamage(material.durability()));
		this.mineable = mineable;
	}

	public static class_9285 method_57346(class_1832 material, float attackDamage, float attackSpeed) {
		// Ignores the material; Minecraft adds its attack damage bonus to attackDamage.
		return new class_9285(attackDamage, attackSpeed);
	}

	@Override
	public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
		if (!world.method_8608() && state.method_26214(world, pos) != 0.0F) {
			stack.method_7970(1, miner, class_1304.field_6173);
		}
		return true;
	}

	@Override
	public boolean isCorrectForDrops(class_1799 stack, class_2680 state) {
		return state.method_26164(mineable);
	}
}
