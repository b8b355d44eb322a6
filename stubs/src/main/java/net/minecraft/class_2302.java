// Stand-in for Minecraft's CropBlock: grows on farmland, age 0..7, drops seeds and produce when mature.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2302 extends class_2248 {
	public static final Property<Integer> AGE = Property.ofInt("age", 0, 7, 0);
	private final class_1792 seeds;
	private final class_1792 produce;

	public class_2302(String name, class_1792 seeds, class_1792 produce) {
		super(name, 0.0F);
		this.seeds = seeds;
		this.produce = produce;
		props(AGE).open(false).sounds(class_2498.GRASS).tags(class_3481.field_33714);
	}

	public boolean method_9825(class_2680 state) {
		return state.method_11654(AGE) >= 7;
	}

	public class_2680 method_9828(int age) {
		return method_9564().method_11657(AGE, age);
	}

	@Override
	public class_1799 method_9574(class_1937 world, class_2338 pos, class_2680 state) {
		return new class_1799(seeds, 1);
	}

	@Override
	protected List<class_1799> getDrops(class_2680 state, class_1799 tool) {
		// Mature crops drop exactly two seeds and one produce, where Minecraft's loot table adds a
		// random number of extra seeds.
		List<class_1799> drops = new ArrayList<>(List.of(new class_1799(seeds, method_9825(state) ? 2 : 1)));
		if (method_9825(state)) {
			drops.add(new class_1799(produce, 1));
		}
		return drops;
	}

	@Override
	protected boolean canPlaceAt(class_2680 state, class_1937 world, class_2338 pos) {
		return world.method_8320(pos.method_10074()).method_27852(class_2246.field_10362);
	}
}
