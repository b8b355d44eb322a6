// Stand-in for Minecraft's ScreenHandlerType.
package net.minecraft;

public final class class_3917<T> {
}
