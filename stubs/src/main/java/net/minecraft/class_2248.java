// Stand-in for Minecraft's Block: hardness, sounds, tags, properties and drops per block.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_2248 {
	final String name;
	final float hardness;
	final Set<class_6862<class_2248>> tags = new HashSet<>();
	private final List<Property<?>> properties = new ArrayList<>();
	class_2498 sounds = class_2498.STONE;
	boolean air;
	boolean replaceable;
	boolean fluid;
	boolean fullCube = true;
	boolean requiresTool;
	private class_2680 defaultState;
	private class_1792 item;

	public class_2248(String name, float hardness) {
		this.name = name;
		this.hardness = hardness;
	}

	@SafeVarargs
	final class_2248 tags(class_6862<class_2248>... tags) {
		this.tags.addAll(List.of(tags));
		return this;
	}

	class_2248 props(Property<?>... properties) {
		this.properties.addAll(List.of(properties));
		return this;
	}

	class_2248 sounds(class_2498 sounds) {
		this.sounds = sounds;
		return this;
	}

	class_2248 open(boolean replaceable) {
		this.fullCube = false;
		this.replaceable = replaceable;
		return this;
	}

	class_2248 air() {
		this.air = true;
		return open(true);
	}

	class_2248 requiresTool() {
		this.requiresTool = true;
		return this;
	}

	public class_2680 method_9564() {
		if (defaultState == null) {
			Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
			properties.forEach(property -> values.put(property, property.defaultValue()));
			defaultState = new class_2680(this, values);
		}
		return defaultState;
	}

	public class_2561 method_9518() {
		return class_2561.of(name);
	}

	/** This block's own item, registered on first use. */
	public class_1792 asItem() {
		if (item == null) {
			item = class_1802.register(name, new class_1747(this, new class_1792.class_1793()));
		}
		return item;
	}

	public class_1799 method_9574(class_1937 world, class_2338 pos, class_2680 state) {
		return new class_1799(asItem(), 1);
	}

	/** What breaking this state drops; a block that needs a tool drops nothing without one. */
	protected List<class_1799> getDrops(class_2680 state, class_1799 tool) {
		return requiresTool && !tool.method_7951(state) ? new ArrayList<>() : new ArrayList<>(List.of(new class_1799(asItem(), 1)));
	}

	protected boolean canPlaceAt(class_2680 state, class_1937 world, class_2338 pos) {
		return true;
	}

	/**
	 * Returns the state and does nothing else, where Minecraft's version also spawns break
	 * particles and emits a block-destroy game event.
	 */
	public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
		return state;
	}

	public void method_9585(class_1937 world, class_2338 pos, class_2680 state) {
	}

	public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity, class_1799 tool) {
		for (class_1799 drop : method_9609(state, (class_3218) world, pos, blockEntity, player, tool)) {
			method_9577(world, pos, drop);
		}
	}

	/**
	 * Reads only the state and tool and uses no loot table, so silk touch, fortune and random
	 * chances never change the drops.
	 */
	public static List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
		return state.method_26204().getDrops(state, tool);
	}

	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		// Spawns the item at the block centre with no random offset and no gamerule check, unlike
		// Minecraft's dropStack.
		if (!stack.method_7960()) {
			world.method_8649(new class_1542(world, pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D, stack));
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
