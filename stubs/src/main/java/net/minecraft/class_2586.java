// Stand-in for Minecraft's BlockEntity: position, dirty flag and NBT save/load.
package net.minecraft;

public class class_2586 {
	class_1937 world;
	private final class_2338 pos;
	private final class_2680 cachedState;
	private boolean dirty;

	public class_2586(class_2338 pos, class_2680 state) {
		this.pos = pos.method_10062();
		this.cachedState = state;
	}

	public class_2338 method_11016() {
		return pos;
	}

	public class_2680 getCachedState() {
		return cachedState;
	}

	public void method_5431() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
	}

	protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
	}

	/** Saves this block entity, as the game does when its chunk saves. */
	public class_2487 save(class_7225.class_7874 registryLookup) {
		class_2487 nbt = new class_2487();
		method_11007(nbt, registryLookup);
		return nbt;
	}

	/** Loads this block entity from saved NBT. */
	public void load(class_2487 nbt, class_7225.class_7874 registryLookup) {
		method_11014(nbt, registryLookup);
	}

	/** One server tick of this block entity. */
	public void tick() {
	}
}
