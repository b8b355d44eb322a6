// Stand-in for Minecraft's HoeItem: tills grass, paths and dirt to farmland, coarse and rooted dirt to dirt.
package net.minecraft;

public class class_1794 extends MiningToolItem {
	public class_1794(class_1832 material, class_1792.class_1793 settings) {
		super(material, class_3481.field_33714, settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 world = context.method_8045();
		class_2338 pos = context.method_8037();
		class_2680 state = world.method_8320(pos);
		class_2248 target = state.method_27852(class_2246.field_10219) || state.method_27852(class_2246.field_10194) || state.method_27852(class_2246.field_10566)
				? class_2246.field_10362
				: state.method_27852(class_2246.field_10253) || state.method_27852(class_2246.field_28685) ? class_2246.field_10566 : null;
		if (target == null || context.side() == class_2350.field_11033 || !world.method_8320(pos.method_10084()).method_26215()) {
			return class_1269.field_5811;
		}
		// Tills on client and server alike here, where Minecraft tills only on the server; rooted
		// dirt drops no hanging roots.
		world.method_8396(context.method_8036(), pos, class_3417.field_14846, class_3419.field_15245, 1.0F, 1.0F);
		world.method_8652(pos, target.method_9564(), 11);
		if (context.method_8036() != null) {
			context.method_8041().method_7970(1, context.method_8036(), class_1309.method_56079(context.method_20287()));
		}
		return class_1269.field_5812;
	}
}
