/*
 * Tests GlowingDustParticleEffect's two codecs, taken from its particle type. The map codec stores
 * color and scale as four float fields and needs all of them to parse. The packet codec writes the
 * three color floats, then the scale. Launcher.boot() runs the mods' entrypoints once before any
 * test, and each test instance first encodes its fixed effect, color (0.25, 0.5, 0.75) at scale
 * 1.5, with the NBT ops.
 */
package dev.sheeta.amethysttools.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.Codec;
import net.fabricmc.loader.stub.Launcher;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GlowingDustParticleEffectTest {
	private static final class_2509 NBT = class_2509.field_11560;
	private final GlowingDustParticleEffect effect = new GlowingDustParticleEffect(new Vector3f(0.25F, 0.5F, 0.75F), 1.5F);
	/**
	 * codec() on the type's MapCodec gives a Codec that encodes into a fresh empty map and parses
	 * from a whole one.
	 */
	private final Codec<GlowingDustParticleEffect> codec = effect.method_10295().codec().codec();
	private final class_2487 nbt = (class_2487) codec.encodeStart(NBT, effect).result().orElseThrow();

	@BeforeAll
	static void boot() {
		Launcher.boot();
	}

	private static void assertSameEffect(GlowingDustParticleEffect expected, GlowingDustParticleEffect actual) {
		assertEquals(expected.getColor(), actual.getColor());
		assertEquals(expected.method_59846(), actual.method_59846());
	}

	@Test
	void codecSavesColorAndScaleAndReadsThemBack() {
		assertEquals(NBT.createFloat(0.25F), nbt.method_10580("r"));
		assertEquals(NBT.createFloat(0.5F), nbt.method_10580("g"));
		assertEquals(NBT.createFloat(0.75F), nbt.method_10580("b"));
		assertEquals(NBT.createFloat(1.5F), nbt.method_10580("scale"));
		assertSameEffect(effect, codec.parse(NBT, nbt).result().orElseThrow());
	}

	@Test
	void codecNeedsAllFourFields() {
		for (String key : new String[] {"r", "g", "b", "scale"}) {
			// A copy per key, so each parse lacks exactly one field of the shared encoding.
			class_2487 missing = nbt.copy();
			missing.method_10551(key);
			assertTrue(codec.parse(NBT, missing).result().isEmpty(), key);
		}
	}

	@Test
	void packetCodecWritesColorThenScaleAndReadsThemBack() {
		class_9139<class_9129, GlowingDustParticleEffect> packetCodec = effect.method_10295().packetCodec();
		class_9129 buf = new class_9129();
		packetCodec.encode(buf, effect);
		// Written twice: the first copy is read by hand as four raw floats to check their order,
		// and the second is decoded by the codec.
		packetCodec.encode(buf, effect);
		assertEquals(new Vector3f(0.25F, 0.5F, 0.75F), new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()));
		assertEquals(1.5F, buf.readFloat());
		assertSameEffect(effect, packetCodec.decode(buf));
	}

	@Test
	void effectKeepsItsOwnCopyOfTheColor() {
		Vector3f color = new Vector3f(0.25F, 0.5F, 0.75F);
		GlowingDustParticleEffect own = new GlowingDustParticleEffect(color, 1F);
		color.set(1F);
		own.getColor().set(1F);
		assertEquals(new Vector3f(0.25F, 0.5F, 0.75F), own.getColor());
	}
}
