// Stand-in for Minecraft's BeaconBlockEntity; its beam and effects are not rebuilt, only its tick and saving.
package net.minecraft;

public class class_2580 extends class_2586 {
	public class_2580(class_2338 pos, class_2680 state) {
		super(pos, state);
	}

	public static void method_16896(class_1937 world, class_2338 pos, class_2680 state, class_2580 blockEntity) {
	}

	@Override
	public void tick() {
		method_16896(world, method_11016(), getCachedState(), this);
	}

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
		super.method_11007(nbt, registryLookup);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
		super.method_11014(nbt, registryLookup);
	}

	/** The beacon block. */
	public static final class Block extends class_2248 implements BlockEntityProvider {
		public Block() {
			super("beacon", 3.0F);
		}

		@Override
		public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
			return new class_2580(pos, state);
		}
	}
}
