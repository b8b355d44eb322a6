// Stand-in for Minecraft's PersistentStateManager: a world's saved data by id, saved to and loaded from NBT.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class PersistentStateManager {
	private final Map<String, class_18> loaded = new HashMap<>();
	private final Map<String, class_2487> saved = new HashMap<>();
	private final class_7225.class_7874 registries = new class_7225.class_7874();

	/** The loaded state, else the one read from saved NBT, else a new one. */
	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
		return (T) loaded.computeIfAbsent(id, key -> saved.containsKey(key) ? type.deserializer().apply(saved.get(key), registries) : type.constructor().get());
	}

	/** Writes every dirty state, as the game does when the world saves. */
	public void save() {
		loaded.forEach((id, state) -> {
			if (state.isDirty()) {
				saved.put(id, state.method_75(new class_2487(), registries));
				state.setDirty(false);
			}
		});
	}

	/** Forgets the loaded states, so the next lookup reads the saved NBT, as after a restart. */
	public void unload() {
		loaded.clear();
	}

	public class_2487 savedNbt(String id) {
		return saved.get(id);
	}
}
