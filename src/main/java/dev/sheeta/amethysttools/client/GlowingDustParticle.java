/*
 * Defines a client-side dust particle tinted from the color in its GlowingDustParticleEffect and
 * scaled by method_33076 with a drawn brightness. method_3068 raises the value from super to a
 * floor packed once per particle from that color.
 */
package dev.sheeta.amethysttools.client;

import dev.sheeta.amethysttools.particle.GlowingDustParticleEffect;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4002;
import net.minecraft.class_5736;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
final class GlowingDustParticle extends class_5736<GlowingDustParticleEffect> {
	private final int glowBrightness;

	private GlowingDustParticle(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, GlowingDustParticleEffect effect, class_4002 spriteProvider) {
		super(world, x, y, z, velocityX, velocityY, velocityZ, effect, spriteProvider);
		Vector3f color = effect.getColor();
		// A draw of 0.5 gives brightness 0.8.
		float brightness = this.field_3840.method_43057() * 0.4F + 0.6F;
		this.field_3861 = method_33076(color.x(), brightness);
		this.field_3842 = method_33076(color.y(), brightness);
		this.field_3859 = method_33076(color.z(), brightness);
		this.glowBrightness = computeGlowBrightness(color);
	}

	@Override
	public int method_3068(float tint) {
		// The particle is never darker than the level derived from its color, but it can be
		// brighter where super reports more. The block and sky fields are compared apart.
		int light = super.method_3068(tint);
		return Math.max(light & 0xFFFF, this.glowBrightness & 0xFFFF) | Math.max(light & 0xFFFF0000, this.glowBrightness & 0xFFFF0000);
	}

	/**
	 * The smallest channel stands for whiteness; level is round(11 + 4 * whiteness) clamped to
	 * 11..15 and written at bit 20 and bit 4, so color (1, 0.5, 0.2) gives 11.8, which rounds to
	 * 12 and packs to 0xC000C0, and pure white gives 0xF000F0.
	 */
	private static int computeGlowBrightness(Vector3f color) {
		float whiteness = Math.min(color.x(), Math.min(color.y(), color.z()));
		int level = class_3532.method_15340(Math.round(11.0F + whiteness * 4.0F), 11, 15);
		return (level << 20) | (level << 4);
	}

	@Environment(EnvType.CLIENT)
	static final class Factory implements class_707<GlowingDustParticleEffect> {
		private final class_4002 spriteProvider;

		Factory(class_4002 spriteProvider) {
			this.spriteProvider = spriteProvider;
		}

		@Override
		public class_703 method_3090(GlowingDustParticleEffect effect, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
			return new GlowingDustParticle(world, x, y, z, velocityX, velocityY, velocityZ, effect, this.spriteProvider);
		}
	}
}
