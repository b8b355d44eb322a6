// Stand-in for Minecraft's PlayerInventory: whose inventory a screen is opened with.
package net.minecraft;

public record class_1661(class_1657 player) {
}
