// Stand-in for Minecraft's ItemGroup (creative tab); the mod only names its key.
package net.minecraft;

public final class class_1761 {
	private class_1761() {
	}
}
