// Stand-in for Minecraft's client SpriteProvider: one per particle type, no textures.
package net.minecraft;

public final class class_4002 {
}
