// Stand-in for Minecraft's RegistryWrapper: the lookup handed to saving and loading.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_7225 {
	private class_7225() {
	}

	public static final class class_7874 {
		/** The stand-in's registries are global, so the ops are used as they are. */
		public <T> DynamicOps<T> method_57093(DynamicOps<T> ops) {
			return ops;
		}
	}
}
