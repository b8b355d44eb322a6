// Stand-in for Minecraft's custom model data component.
package net.minecraft;

public record class_9280(int comp_2382) {
}
