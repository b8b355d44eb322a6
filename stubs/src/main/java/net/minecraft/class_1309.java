// Stand-in for Minecraft's LivingEntity: equipment per slot.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297 {
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

	public class_1309(class_1937 world) {
		super(world);
	}

	public static class_1304 method_56079(class_1268 hand) {
		return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.OFFHAND;
	}

	public class_1799 method_5998(class_1268 hand) {
		return getEquippedStack(method_56079(hand));
	}

	public class_1799 getEquippedStack(class_1304 slot) {
		return equipment.getOrDefault(slot, class_1799.field_8037);
	}

	public void equipStack(class_1304 slot, class_1799 stack) {
		equipment.put(slot, stack);
	}
}
