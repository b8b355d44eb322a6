// Stand-in for Minecraft's Identifier (namespace:path), for the mod's own code to run against.
package net.minecraft;

public record class_2960(String namespace, String path) {
	public static class_2960 method_60655(String namespace, String path) {
		return new class_2960(namespace, path);
	}

	public static class_2960 method_60656(String path) {
		return new class_2960("minecraft", path);
	}

	public static class_2960 parse(String id) {
		int colon = id.indexOf(':');
		return colon < 0 ? method_60656(id) : method_60655(id.substring(0, colon), id.substring(colon + 1));
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
