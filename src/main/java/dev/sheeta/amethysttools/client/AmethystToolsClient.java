/*
 * On client start, binds each of the three particle types in ModParticles to the Factory
 * constructor that takes a sprite provider.
 */
package dev.sheeta.amethysttools.client;

import dev.sheeta.amethysttools.particle.ModParticles;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

@Environment(EnvType.CLIENT)
public final class AmethystToolsClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ParticleFactoryRegistry.getInstance().register(ModParticles.AMETHYST_FALL, AmethystFallingParticle.Factory::new);
		ParticleFactoryRegistry.getInstance().register(ModParticles.AMETHYST_SPARK, AmethystSparkParticle.Factory::new);
		ParticleFactoryRegistry.getInstance().register(ModParticles.GLOWING_DUST, GlowingDustParticle.Factory::new);
	}
}
