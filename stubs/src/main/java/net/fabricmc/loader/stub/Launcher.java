// Stand-in for Fabric Loader's entrypoint part and the game's start: boots the mods, then runs a server with one world and one player.
package net.fabricmc.loader.stub;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Launcher {
	private static final Logger LOGGER = LoggerFactory.getLogger("host");
	private static final Pattern STRING = Pattern.compile("\"([^\"]+)\"");
	private static MinecraftServer server;

	private Launcher() {
	}

	public static void main(String[] args) {
		MinecraftServer server = boot();
		for (class_2378<?> registry : new class_2378<?>[] {class_7923.field_49658, class_7923.field_41180, class_7923.field_41178}) {
			registry.entries().keySet().stream().filter(id -> !id.namespace().equals("minecraft")).forEach(id -> LOGGER.info("Registered {}", id));
		}
		for (int i = 0; i < 5; i++) {
			server.tick();
			LOGGER.info("Server tick {} done", server.getTicks());
		}
	}

	/** Once per JVM: every mod's main entrypoints, then its client ones, then the server with one world and one player. */
	public static synchronized MinecraftServer boot() {
		if (server == null) {
			for (String name : entrypoints("main")) {
				((ModInitializer) create(name)).onInitialize();
			}
			// Unlike Fabric Loader, no "server" entrypoints are run, only main then client ones.
			for (String name : entrypoints("client")) {
				((ClientModInitializer) create(name)).onInitializeClient();
			}
			server = new MinecraftServer();
			class_3218 world = server.createWorld(0L);
			server.createPlayer(world);
			LOGGER.info("Server started with {} world and {} player", server.getWorlds().size(), world.method_18456().size());
		}
		return server;
	}

	private static Iterable<String> entrypoints(String kind) {
		Pattern list = Pattern.compile("\"" + kind + "\"\\s*:\\s*\\[([^\\]]*)]");
		java.util.List<String> names = new java.util.ArrayList<>();
		try {
			for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
				try (InputStream in = url.openStream()) {
					Matcher matcher = list.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					// Each quoted string in the list is taken as a class name; Fabric Loader also
					// accepts object entries and member references.
					for (Matcher entry = matcher.find() ? STRING.matcher(matcher.group(1)) : null; entry != null && entry.find(); ) {
						names.add(entry.group(1));
					}
				}
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return names;
	}

	private static Object create(String name) {
		try {
			return Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create entrypoint " + name, e);
		}
	}
}
