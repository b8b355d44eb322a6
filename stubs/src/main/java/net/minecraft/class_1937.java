// Stand-in for Minecraft's World: stores block states, block entities and entities, and keeps the sounds and game events it was asked for.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 {
	public static final int BOTTOM_Y = -64;
	public static final int TOP_Y = 320;
	/**
	 * Seeded with 0, so every world gives the same random sequence, unlike Minecraft's world
	 * random, which is not seeded this way.
	 */
	public final class_5819 field_9229 = new class_5819(0L);
	private final Map<class_2338, class_2680> blocks = new HashMap<>();
	private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
	protected final List<class_1297> entities = new ArrayList<>();
	public final List<Sound> sounds = new ArrayList<>();
	public final List<GameEvent> gameEvents = new ArrayList<>();
	protected long time;
	/** No player may modify a block whose x and z both lie nearer 0 than this; 0 protects nothing. */
	public int spawnProtection;

	public record Sound(class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
	}

	public record GameEvent(class_5712 event, class_2338 pos, class_5712.class_7397 emitter) {
	}

	public abstract boolean method_8608();

	public class_2680 method_8320(class_2338 pos) {
		return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
	}

	public class_2586 method_8321(class_2338 pos) {
		return blockEntities.get(pos);
	}

	public Map<class_2338, class_2586> blockEntities() {
		return blockEntities;
	}

	/** Sets the state, creating or dropping the block entity that goes with it. */
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		// The flags are ignored and no height limit is checked, so there are no neighbour updates
		// and positions above or below the world are still stored, unlike Minecraft.
		class_2338 key = pos.method_10062();
		class_2680 old = method_8320(key);
		if (old.equals(state)) {
			return false;
		}
		if (state.method_26215()) {
			blocks.remove(key);
		} else {
			blocks.put(key, state);
		}
		if (old.method_26204() != state.method_26204()) {
			blockEntities.remove(key);
			if (state.method_26204() instanceof BlockEntityProvider provider) {
				class_2586 blockEntity = provider.createBlockEntity(key, state);
				blockEntity.world = this;
				blockEntities.put(key, blockEntity);
			}
		}
		return true;
	}

	public boolean method_8650(class_2338 pos, boolean move) {
		// Always leaves air and ignores move, where Minecraft leaves the position's fluid behind.
		return method_8652(pos, class_2246.field_10124.method_9564(), 3);
	}

	public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
		return method_30093(pos, drop, breaker, 512);
	}

	/** Breaks the block, with its drops when asked. */
	public boolean method_30093(class_2338 pos, boolean drop, class_1297 breaker, int maxUpdateDepth) {
		class_2680 state = method_8320(pos);
		if (state.method_26215()) {
			return false;
		}
		if (drop && this instanceof class_3218 world) {
			for (class_1799 stack : class_2248.method_9609(state, world, pos, method_8321(pos), breaker, class_1799.field_8037)) {
				class_2248.method_9577(this, pos, stack);
			}
		}
		method_43276(class_5712.field_28165, pos, class_5712.class_7397.method_43286(breaker, state));
		return method_8650(pos, false);
	}

	public boolean method_8505(class_1657 player, class_2338 pos) {
		return pos.method_10264() >= BOTTOM_Y && pos.method_10264() < TOP_Y
				&& Math.max(Math.abs(pos.method_10263()), Math.abs(pos.method_10260())) >= spawnProtection;
	}

	public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
		sounds.add(new Sound(pos.method_10062(), sound, category, volume, pitch));
	}

	public void method_43276(class_5712 event, class_2338 pos, class_5712.class_7397 emitter) {
		gameEvents.add(new GameEvent(event, pos.method_10062(), emitter));
	}

	public long method_8510() {
		return time;
	}

	public boolean method_8649(class_1297 entity) {
		entity.world = this;
		return entities.add(entity);
	}

	public List<class_1297> entities() {
		entities.removeIf(class_1297::method_31481);
		return entities;
	}

	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (class_1297 entity : entities()) {
			// Tests only the entity's position, where Minecraft tests whether the entity's
			// bounding box meets the box.
			if (type.isInstance(entity) && box.contains(entity.getX(), entity.getY(), entity.getZ()) && predicate.test(type.cast(entity))) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	public List<? extends class_1657> method_18456() {
		return entities().stream().filter(class_1657.class::isInstance).map(class_1657.class::cast).toList();
	}
}
