/*
 * Creates a short-lived client-side spark particle whose constructor sets everything it needs: a
 * bright tint from AMETHYST_PARTICLE_COLOR, field_17867, a small field_3847, zero field_3844 and a
 * scaled starting velocity. It has no tick override, so all movement comes from class_4003. Its
 * Factory passes the sprite provider into each new particle.
 */
package dev.sheeta.amethysttools.client;

import dev.sheeta.amethysttools.item.AmethystToolEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
final class AmethystSparkParticle extends class_4003 {
	private AmethystSparkParticle(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, class_4002 spriteProvider) {
		super(world, x, y, z, velocityX, velocityY, velocityZ);

		Vector3f color = AmethystToolEffects.AMETHYST_PARTICLE_COLOR;
		float brightness = 0.95F + this.field_3840.method_43057() * 0.18F;
		// Each channel gets its own offset and scale before brightness: color.x 0.5 with
		// brightness 1.0 gives 0.10 + 0.46 = 0.56, and Math.min caps it at 1.
		this.field_3861 = Math.min(1.0F, (0.10F + color.x * 0.92F) * brightness);
		this.field_3842 = Math.min(1.0F, (0.06F + color.y * 0.98F) * brightness);
		this.field_3859 = Math.min(1.0F, (0.20F + color.z * 0.86F) * brightness);
		this.field_3841 = 0.86F + this.field_3840.method_43057() * 0.12F;
		this.field_17867 = 0.045F + this.field_3840.method_43057() * 0.035F;
		this.field_3847 = 3 + this.field_3840.method_43048(6);
		this.field_28786 = 1.0F;
		this.field_3844 = 0.0F;
		this.field_3862 = false;
		// The vertical offset is -0.35 rather than -0.5, so a draw of 0.5 adds 0.15 * 0.035 =
		// 0.00525 upward while the horizontal terms add nothing.
		this.field_3852 = velocityX * 0.020D + (this.field_3840.method_43058() - 0.5D) * 0.035D;
		this.field_3869 = velocityY * 0.020D + (this.field_3840.method_43058() - 0.35D) * 0.035D;
		this.field_3850 = velocityZ * 0.020D + (this.field_3840.method_43058() - 0.5D) * 0.035D;
		this.method_18140(spriteProvider);
	}

	@Override
	public class_3999 method_18122() {
		return class_3999.field_17829;
	}

	@Override
	public int method_3068(float tint) {
		return 0xF000F0;
	}

	@Environment(EnvType.CLIENT)
	static final class Factory implements class_707<class_2400> {
		private final class_4002 spriteProvider;

		Factory(class_4002 spriteProvider) {
			this.spriteProvider = spriteProvider;
		}

		@Override
		public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
			return new AmethystSparkParticle(world, x, y, z, velocityX, velocityY, velocityZ, this.spriteProvider);
		}
	}
}
