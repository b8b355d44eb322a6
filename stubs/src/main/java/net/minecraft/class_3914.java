// Stand-in for Minecraft's ScreenHandlerContext.
package net.minecraft;

public interface class_3914 {
	class_3914 EMPTY = new class_3914() {
	};
}
