// Stand-in for Minecraft's block entity provider: blocks that carry a block entity.
package net.minecraft;

public interface BlockEntityProvider {
	class_2586 createBlockEntity(class_2338 pos, class_2680 state);
}
