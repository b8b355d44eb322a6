// Stand-in for Minecraft's ClientWorld: flat ground, one sky and one block light level, and the live particles.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public final class class_638 {
	final class_5819 random;
	final double groundY;
	final int skyLight;
	final int blockLight;
	private final Map<class_2396<?>, class_707> factories = new HashMap<>();
	private final List<class_703> particles = new ArrayList<>();

	public class_638(long seed, double groundY, int skyLight, int blockLight) {
		this.random = new class_5819(seed);
		this.groundY = groundY;
		this.skyLight = skyLight;
		this.blockLight = blockLight;
	}

	/**
	 * Every call here makes and keeps a particle, unlike Minecraft's client, which may skip one,
	 * such as by its distance from the camera or by the particles setting.
	 */
	public void addParticle(class_2394 effect, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
		class_707 factory = factories.computeIfAbsent(effect.method_10295(), type -> ParticleFactoryRegistry.getInstance().get(type).create(new class_4002()));
		particles.add(factory.method_3090(effect, this, x, y, z, velocityX, velocityY, velocityZ));
	}

	public void tick() {
		particles.forEach(class_703::method_3070);
		particles.removeIf(particle -> !particle.isAlive());
	}

	public List<class_703> particles() {
		return particles;
	}
}
