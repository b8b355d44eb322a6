// Stand-in for Minecraft's Item and its settings; the default behaviour of each hook the mod overrides.
package net.minecraft;

import java.util.List;

public class class_1792 {
	private final int maxDamage;

	public class_1792(class_1793 settings) {
		this.maxDamage = settings.maxDamage;
	}

	public int getMaxDamage() {
		return maxDamage;
	}

	/** Called by the holder's inventory tick. */
	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
	}

	/** Called after the holder broke a block with this item. */
	public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
		return false;
	}

	public boolean method_7878(class_1799 stack, class_1799 ingredient) {
		return false;
	}

	public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
	}

	public class_1269 method_7884(class_1838 context) {
		return class_1269.field_5811;
	}

	public boolean isCorrectForDrops(class_1799 stack, class_2680 state) {
		return false;
	}

	@Override
	public String toString() {
		return String.valueOf(class_7923.field_41178.getId(this));
	}

	public static class class_1793 {
		private int maxDamage;

		/** Fire and combat are not part of the stand-in, so this and method_57348 keep nothing. */
		public class_1793 method_24359() {
			return this;
		}

		public class_1793 method_57348(class_9285 attributeModifiers) {
			return this;
		}

		public class_1793 maxDamage(int maxDamage) {
			this.maxDamage = maxDamage;
			return this;
		}
	}

	/** What a tooltip is built with. */
	public interface class_9635 {
		class_9635 DEFAULT = new class_9635() {
		};
	}
}
