// Stand-in for Minecraft's NbtOps: DynamicOps over NBT elements, maps being compounds.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.Map;

public final class class_2509 implements DynamicOps<NbtElement> {
	public static final class_2509 field_11560 = new class_2509();

	private class_2509() {
	}

	public NbtElement createInt(int value) {
		return new NbtElement.Value(value);
	}

	public NbtElement createFloat(float value) {
		return new NbtElement.Value(value);
	}

	public NbtElement createString(String value) {
		return new NbtElement.Value(value);
	}

	public DataResult<Number> getNumberValue(NbtElement input) {
		return input instanceof NbtElement.Value(Number number) ? DataResult.success(number) : DataResult.error(() -> "Not a number: " + input);
	}

	public DataResult<String> getStringValue(NbtElement input) {
		return input instanceof NbtElement.Value(String string) ? DataResult.success(string) : DataResult.error(() -> "Not a string: " + input);
	}

	public NbtElement emptyMap() {
		return new class_2487();
	}

	/**
	 * Any map that is not a compound gives an error here; the game's NbtOps also accepts an empty
	 * end element and starts a new compound from it.
	 */
	public DataResult<NbtElement> mergeToMap(NbtElement map, String key, NbtElement value) {
		if (!(map instanceof class_2487 compound)) {
			return DataResult.error(() -> "Not a compound: " + map);
		}
		class_2487 merged = compound.copy();
		merged.method_10566(key, value);
		return DataResult.success(merged);
	}

	public DataResult<NbtElement> get(NbtElement map, String key) {
		return map instanceof class_2487 compound && compound.method_10545(key)
			? DataResult.success(compound.method_10580(key))
			: DataResult.error(() -> "No key " + key + " in " + map);
	}

	public DataResult<Map<String, NbtElement>> getMap(NbtElement input) {
		if (!(input instanceof class_2487 compound)) {
			return DataResult.error(() -> "Not a compound: " + input);
		}
		Map<String, NbtElement> map = new HashMap<>();
		compound.getKeys().forEach(key -> map.put(key, compound.method_10580(key)));
		return DataResult.success(map);
	}
}
