package dev.sheeta.amethysttools;

import net.fabricmc.loader.stub.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2846;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

/** A fresh world with one survival player in the booted server, and the player's own ways into the game. */
public final class TestWorld {
	public final MinecraftServer server = Launcher.boot();
	public final class_3218 world = server.createWorld(0L);
	public final class_3222 player = server.createPlayer(world);

	public TestWorld hold(class_1799 stack) {
		player.equipStack(class_1304.field_6173, stack);
		return this;
	}

	public void set(class_2338 pos, class_2680 state) {
		world.method_8652(pos, state, 3);
	}

	public void fill(class_2338 from, class_2338 to, class_2680 state) {
		for (class_2338 pos : class_2338.method_10097(from, to)) {
			set(pos, state);
		}
	}

	/** The player mines the block clicked on the given side, start to finish. */
	public void breakBlock(class_2338 pos, class_2350 side) {
		player.field_13974.method_14263(pos, class_2846.class_2847.field_12968, side, 320, 0);
		player.field_13974.method_14263(pos, class_2846.class_2847.field_12973, side, 320, 0);
	}

	/** The player uses the main-hand stack on the block's given side. */
	public class_1269 use(class_2338 pos, class_2350 side) {
		return player.field_13974.interactBlock(class_1268.field_5808, new class_3965(pos, side));
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}
}
