// Stand-in for Minecraft's ServerWorld: its tick, seed, particles, saved data and chunk updates.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
	private final long seed;
	private final PersistentStateManager persistentStateManager = new PersistentStateManager();
	private final ServerChunkManager chunkManager = new ServerChunkManager();
	public final List<Particles> particles = new ArrayList<>();

	public record Particles(class_2394 effect, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
	}

	public class_3218(long seed) {
		this.seed = seed;
	}

	@Override
	public boolean method_8608() {
		return false;
	}

	public long method_8412() {
		return seed;
	}

	public <T extends class_2394> int method_14199(T effect, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
		particles.add(new Particles(effect, x, y, z, count, deltaX, deltaY, deltaZ, speed));
		return count;
	}

	public PersistentStateManager method_17983() {
		return persistentStateManager;
	}

	public ServerChunkManager method_14178() {
		return chunkManager;
	}

	/** One world tick: time, then every block entity, then every entity. */
	public void tick() {
		time++;
		for (class_2586 blockEntity : List.copyOf(blockEntities().values())) {
			blockEntity.tick();
		}
		for (class_1297 entity : List.copyOf(entities())) {
			entity.tick();
		}
	}

	/** Where block changes are sent to clients; it keeps the positions it was asked to send. */
	public static final class ServerChunkManager {
		public final List<class_2338> updated = new ArrayList<>();

		public void method_14128(class_2338 pos) {
			updated.add(pos.method_10062());
		}
	}
}
