// Stand-in for Minecraft's ForgingScreenHandler: two input slots and one output slot.
package net.minecraft;

public abstract class class_4861 {
	protected final SimpleInventory field_22480 = new SimpleInventory(2);
	protected final SimpleInventory field_22479 = new SimpleInventory(1);

	protected class_4861(class_3917<?> type, int syncId, class_1661 playerInventory, class_3914 context) {
	}

	public abstract void method_24928();

	/** A player puts a stack into an input slot; the output is computed again. */
	public void setInput(int slot, class_1799 stack) {
		field_22480.method_5447(slot, stack);
		method_24928();
	}

	public class_1799 getOutput() {
		return field_22479.method_5438(0);
	}
}
