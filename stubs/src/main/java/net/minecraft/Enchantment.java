// Stand-in for Minecraft's Enchantment: an id and its effects by effect type.
package net.minecraft;

import java.util.Map;

public record Enchantment(class_2960 id, Map<class_9331<?>, Float> effects) {
	/** Repairs two durability per point of experience. */
	public static final Enchantment MENDING = new Enchantment(class_2960.method_60656("mending"), Map.of(class_9701.field_51652, 2.0F));
}
