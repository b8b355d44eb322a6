// Stand-in for Minecraft's AnvilScreenHandler: material and same-item repairs with their level cost.
package net.minecraft;

public class class_1706 extends class_4861 {
	private int field_7776;
	private class_3915 field_7770 = new class_3915();

	public class_1706(int syncId, class_1661 playerInventory) {
		super(new class_3917<>(), syncId, playerInventory, class_3914.EMPTY);
	}

	public int getLevelCost() {
		return field_7770.method_17407();
	}

	public int getRepairItemUsage() {
		return field_7776;
	}

	/** A quarter of the durability per ingredient for a material repair; both durabilities plus 12% for a same-item repair. */
	@Override
	public void method_24928() {
		class_1799 left = field_22480.method_5438(0);
		class_1799 right = field_22480.method_5438(1);
		field_7776 = 0;
		field_7770.method_17404(0);
		field_22479.method_5447(0, class_1799.field_8037);
		if (left.method_7960() || right.method_7960() || left.method_7936() <= 0) {
			return;
		}
		class_1799 result = left.method_7972();
		int max = result.method_7936();
		int cost = 0;
		if (left.method_7909().method_7878(left, right)) {
			for (int step = Math.min(result.method_7919(), max / 4); step > 0 && field_7776 < right.method_7947(); step = Math.min(result.method_7919(), max / 4)) {
				result.method_7974(result.method_7919() - step);
				field_7776++;
				cost++;
			}
		} else if (right.method_31574(left.method_7909())) {
			int newDamage = Math.max(0, max - (max - left.method_7919() + max - right.method_7919() + max * 12 / 100));
			if (newDamage < result.method_7919()) {
				result.method_7974(newDamage);
				cost += 2;
			}
		}
		// Unlike Minecraft, no prior-work penalty, enchantment merge or renaming adds to the cost,
		// and no 40-level cap marks it too expensive.
		if (cost > 0) {
			field_7770.method_17404(cost);
			field_22479.method_5447(0, result);
		}
	}
}
