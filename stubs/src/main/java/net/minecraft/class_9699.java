// Stand-in for Minecraft's enchantment effect context: the stack, its slot and its owner.
package net.minecraft;

public record class_9699(class_1799 comp_2682, class_1304 slot, class_1309 owner) {
}
