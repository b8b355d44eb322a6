// Stand-in for Minecraft's ServerPlayerInteractionManager: a player's block breaking and block use.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3225 {
	protected final class_3222 field_14008;
	private class_1934 gameMode = class_1934.SURVIVAL;

	public class_3225(class_3222 player) {
		this.field_14008 = player;
	}

	public class_1934 method_14257() {
		return gameMode;
	}

	public void setGameMode(class_1934 gameMode) {
		this.gameMode = gameMode;
	}

	/** A break action from the client: a creative start or a finished break breaks the block. */
	public void method_14263(class_2338 pos, class_2846.class_2847 action, class_2350 direction, int worldHeight, int sequence) {
		if (action == class_2846.class_2847.field_12973 || action == class_2846.class_2847.field_12968 && field_14008.method_7337()) {
			method_14266(pos);
		}
	}

	/** Breaks the block as the player: the break events, the block's hooks, the held item's post-mine and the drops. */
	public boolean method_14266(class_2338 pos) {
		class_3218 world = field_14008.method_51469();
		class_2680 state = world.method_8320(pos);
		class_2586 blockEntity = world.method_8321(pos);
		if (state.method_26215() || field_14008.method_21701(world, pos, gameMode)
				|| !PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, field_14008, pos, state, blockEntity)) {
			return false;
		}
		class_2248 block = state.method_26204();
		class_2680 brokenState = block.method_9576(world, pos, state, field_14008);
		boolean removed = world.method_8650(pos, false);
		if (removed) {
			block.method_9585(world, pos, brokenState);
		}
		if (!field_14008.method_7337()) {
			class_1799 stack = field_14008.getEquippedStack(class_1304.field_6173);
			class_1799 tool = stack.method_7972();
			boolean canHarvest = field_14008.method_7305(brokenState);
			if (!stack.method_7960()) {
				stack.method_7909().method_7879(stack, world, brokenState, pos, field_14008);
			}
			if (removed && canHarvest) {
				block.method_9556(world, field_14008, pos, brokenState, blockEntity, tool);
			}
		}
		PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, field_14008, pos, state, blockEntity);
		return true;
	}

	/** A use of the held item on a block: the use-block listeners first, then the item. */
	public class_1269 interactBlock(class_1268 hand, class_3965 hit) {
		class_1269 result = UseBlockCallback.EVENT.invoker().interact(field_14008, field_14008.method_37908(), hand, hit);
		if (result != class_1269.field_5811) {
			return result;
		}
		class_1799 stack = field_14008.method_5998(hand);
		return stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7884(new class_1838(field_14008, hand, hit));
	}
}
