// Stand-in for Minecraft's NbtCompound: named NBT elements.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements NbtElement {
	private final Map<String, NbtElement> entries = new HashMap<>();

	private Object value(String key) {
		return entries.get(key) instanceof Value element ? element.value() : null;
	}

	public boolean method_10545(String key) {
		return entries.containsKey(key);
	}

	public NbtElement method_10580(String key) {
		return entries.get(key);
	}

	public void method_10566(String key, NbtElement element) {
		entries.put(key, element);
	}

	public void method_10551(String key) {
		entries.remove(key);
	}

	public int method_10550(String key) {
		return value(key) instanceof Number number ? number.intValue() : 0;
	}

	public void method_10569(String key, int value) {
		method_10566(key, new Value(value));
	}

	// Stored as a byte, as NBT does; any non-zero number reads as true.
	public boolean method_10577(String key) {
		return value(key) instanceof Number number && number.byteValue() != 0;
	}

	public void method_10556(String key, boolean value) {
		method_10566(key, new Value((byte) (value ? 1 : 0)));
	}

	public long[] method_10565(String key) {
		return value(key) instanceof long[] array ? array : new long[0];
	}

	public void method_10564(String key, long[] value) {
		method_10566(key, new Value(value));
	}

	public Set<String> getKeys() {
		return entries.keySet();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public class_2487 copy() {
		class_2487 copy = new class_2487();
		entries.forEach((key, element) -> copy.method_10566(key, element.copy()));
		return copy;
	}
}
