// Stand-in for Minecraft's ExperienceOrbEntity: an orb's experience reaching a player.
package net.minecraft;

public class class_1303 extends class_1297 {
	private final int amount;

	public class_1303(class_1937 world, int amount) {
		super(world);
		this.amount = amount;
	}

	/** The orb touches the player: mending takes its share first, the rest becomes the player's experience. */
	public void onPlayerCollision(class_3222 player) {
		int remaining = method_35051(player, amount);
		if (remaining > 0) {
			player.addExperience(remaining);
		}
		method_31472();
	}

	/** Repairs one damaged mending stack and returns the experience left. */
	private int method_35051(class_3222 player, int amount) {
		return class_1890.method_8204(class_9701.field_51652, player, class_1799::method_7986).map(context -> {
			class_1799 stack = context.comp_2682();
			int repair = class_1890.method_60168(player.method_51469(), stack, amount);
			int repaired = Math.min(repair, stack.method_7919());
			stack.method_7974(stack.method_7919() - repaired);
			return repaired > 0 ? amount - repaired * amount / repair : amount;
		}).orElse(amount);
	}
}
