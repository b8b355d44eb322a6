// Stand-in for Minecraft's dedicated server: its worlds, players and tick loop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class MinecraftServer {
	private final List<class_3218> worlds = new ArrayList<>();
	private int ticks;

	public class_3218 createWorld(long seed) {
		class_3218 world = new class_3218(seed);
		worlds.add(world);
		return world;
	}

	public class_3222 createPlayer(class_3218 world) {
		class_3222 player = new class_3222(world);
		world.method_8649(player);
		return player;
	}

	public List<class_3218> getWorlds() {
		return worlds;
	}

	public int getTicks() {
		return ticks;
	}

	/** One server tick: every world ticks, then the end-of-tick listeners run. */
	public void tick() {
		ticks++;
		worlds.forEach(class_3218::tick);
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}
