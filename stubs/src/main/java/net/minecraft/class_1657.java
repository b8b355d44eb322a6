// Stand-in for Minecraft's PlayerEntity: game mode, experience and the inventory tick.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
	private int experience;

	protected class_1657(class_1937 world) {
		super(world);
	}

	public abstract class_1934 getGameMode();

	public boolean method_7337() {
		return getGameMode() == class_1934.CREATIVE;
	}

	public boolean method_7325() {
		return getGameMode() == class_1934.SPECTATOR;
	}

	/** Whether breaking this state by hand would drop it with what is held. */
	public boolean method_7305(class_2680 state) {
		return !state.method_26204().requiresTool || getEquippedStack(class_1304.field_6173).method_7951(state);
	}

	public boolean method_21701(class_1937 world, class_2338 pos, class_1934 gameMode) {
		return gameMode == class_1934.ADVENTURE || gameMode == class_1934.SPECTATOR;
	}

	public int getExperience() {
		return experience;
	}

	public void addExperience(int amount) {
		experience += amount;
	}

	/** Ticks every carried stack, the selected one as selected. */
	@Override
	public void tick() {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = getEquippedStack(slot);
			if (!stack.method_7960()) {
				stack.method_7909().method_7888(stack, world, this, slot.ordinal(), slot == class_1304.field_6173);
			}
		}
	}
}
