/*
 * Boots the game, then spawns the mod's particles into class_638 test worlds and ticks them by
 * hand. Each world is built from a number, a ground height, and sky and block light levels. The
 * tests check how long each particle lives, how falling amethyst fades or lands, and the packed
 * light that glowing dust reports.
 */
package dev.sheeta.amethysttools.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sheeta.amethysttools.particle.GlowingDustParticleEffect;
import dev.sheeta.amethysttools.particle.ModParticles;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.stub.Launcher;
import net.minecraft.class_2394;
import net.minecraft.class_638;
import net.minecraft.class_703;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientParticlesTest {
	@BeforeAll
	static void boot() {
		Launcher.boot();
	}

	/**
	 * The new particle is taken as the last one in the world's list, which assumes addParticle
	 * appends to it.
	 */
	private static class_703 spawn(class_638 world, class_2394 effect, double y) {
		world.addParticle(effect, 0.5, y, 0.5, 0.0, 0.0, 0.0);
		return world.particles().getLast();
	}

	@Test
	void fallingAmethystDriftsDownFadesOverItsLastTenTicksAndIsRemoved() {
		class_638 world = new class_638(1L, 0.0, 0, 0);
		// Spawned at y 64 over ground at 0, so the particle falls for its full timed life without
		// landing.
		class_703 particle = assertInstanceOf(AmethystFallingParticle.class, spawn(world, ModParticles.AMETHYST_FALL, 64.0));
		List<Float> alphas = new ArrayList<>();
		while (!world.particles().isEmpty()) {
			world.tick();
			// Alpha is read after every tick, including the last one before the particle is
			// removed.
			alphas.add(particle.alpha());
		}
		// It has drifted more than four blocks down.
		assertTrue(particle.y() < 60.0);
		int ticks = alphas.size();
		// Timed fade: 38..49 ticks of flight, then ten fade ticks from 0.9 down to 0.
		assertTrue(ticks >= 48 && ticks <= 59, "ticks " + ticks);
		for (int i = 1; i < ticks; i++) {
			// Only the last nine steps go down. With 50 ticks, steps 41..49 must be lower than the
			// one before, and steps 1..40 must not be.
			assertEquals(i > ticks - 10, alphas.get(i) < alphas.get(i - 1), "tick " + i);
		}
		// The last recorded alpha must be 0 within 1e-6.
		assertEquals(0.0F, alphas.getLast(), 1e-6F);
	}

	@Test
	void fallingAmethystThatTouchesDownFadesAtOnceFlatOnTheGround() {
		// Ground at 64 and a spawn 0.2 above it, so the particle touches down within a few ticks.
		class_638 world = new class_638(2L, 64.0, 0, 0);
		class_703 particle = spawn(world, ModParticles.AMETHYST_FALL, 64.2);
		int ticks = 0;
		while (!world.particles().isEmpty()) {
			world.tick();
			ticks++;
		}
		// The whole life is shorter than the shortest timed flight, and the particle rests exactly
		// at ground height.
		assertTrue(ticks < 38, "ticks " + ticks);
		assertEquals(64.0, particle.y());
	}

	@Test
	void sparkLivesThreeToEightTicks() {
		class_638 world = new class_638(3L, 0.0, 0, 0);
		// Twenty sparks spread the random lifetimes; all must survive two ticks and all be gone
		// after eight.
		for (int i = 0; i < 20; i++) {
			assertInstanceOf(AmethystSparkParticle.class, spawn(world, ModParticles.AMETHYST_SPARK, 1.0));
		}
		world.tick();
		world.tick();
		assertEquals(20, world.particles().size());
		for (int i = 0; i < 6; i++) {
			world.tick();
		}
		assertTrue(world.particles().isEmpty());
	}

	@Test
	void glowingDustIsNeverDarkerThanTheLevelItsColorGives() {
		class_638 dark = new class_638(4L, 0.0, 0, 0);
		class_638 lit = new class_638(4L, 0.0, 15, 15);
		// White's smallest channel, 1.0, gives level 15.
		GlowingDustParticleEffect white = new GlowingDustParticleEffect(new Vector3f(1.0F, 1.0F, 1.0F), 1.0F);
		GlowingDustParticleEffect tinted = new GlowingDustParticleEffect(new Vector3f(1.0F, 0.5F, 0.75F), 1.0F);
		// The packed value holds sky light in the high part and block light in the low part; in a
		// dark world both are raised to the color's level, 15.
		assertEquals(0xF000F0, assertInstanceOf(GlowingDustParticle.class, spawn(dark, white, 1.0)).method_3068(0.0F));
		// The smallest channel, 0.5, gives level 13.
		assertEquals(0xD000D0, spawn(dark, tinted, 1.0).method_3068(0.0F));
		// Where the world is brighter than the color's level, the world's light wins.
		assertEquals(0xF000F0, spawn(lit, tinted, 1.0).method_3068(0.0F));
		// Outdoors at night: full sky light, no block light; each level is kept apart.
		assertEquals(0xF000D0, spawn(new class_638(4L, 0.0, 15, 0), tinted, 1.0).method_3068(0.0F));
	}
}
