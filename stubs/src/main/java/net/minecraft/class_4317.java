// Stand-in for Minecraft's RepairItemRecipe: two of the same damageable item crafted into a new one.
package net.minecraft;

import java.util.List;

public class class_4317 {
	/** Both durabilities plus 5%, on a new stack; an empty stack when the grid is not such a pair. */
	public class_1799 method_20807(class_9694 input, class_7225.class_7874 registries) {
		List<class_1799> stacks = input.stacks().stream().filter(stack -> !stack.method_7960()).toList();
		if (stacks.size() != 2 || stacks.get(0).method_7936() <= 0 || !stacks.get(1).method_31574(stacks.get(0).method_7909())) {
			return class_1799.field_8037;
		}
		int max = stacks.get(0).method_7936();
		class_1799 result = new class_1799(stacks.get(0).method_7909(), 1);
		result.method_7974(Math.max(0, max - (max - stacks.get(0).method_7919() + max - stacks.get(1).method_7919() + max * 5 / 100)));
		return result;
	}
}
