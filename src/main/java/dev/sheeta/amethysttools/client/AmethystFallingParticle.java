/*
 * Builds a client-side falling particle whose constructor derives its tint, field_17867,
 * field_3847 and starting velocity from AMETHYST_PARTICLE_COLOR and draws from field_3840. Each
 * method_3070 call first sways field_3852 and field_3850 with a sine and cosine flutter, ramps
 * field_3844 up and turns the sprite, then leaves the rest of the tick to super. Once field_3845
 * is true or field_3866 reaches fadeStartAge, the particle enters a fade phase that moves it
 * without super and counts fadeTicks until method_3085. The nested Factory passes its sprite
 * provider into each particle it builds.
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
final class AmethystFallingParticle extends class_4003 {
	/**
	 * Length of the fade: field_3841 steps from 0.9 at fadeTicks 0 down to 0 at fadeTicks 9, and
	 * method_3085 runs once fadeTicks passes 9, so the fade spans ten ticks.
	 */
	private static final int LAND_FADE_TICKS = 9;
	/**
	 * Over this many values of field_3866, field_3844 climbs from 18% of targetGravityStrength to
	 * all of it; at field_3866 7 the factor is 0.18 + 0.82 * 0.5 = 0.59.
	 */
	private static final int GRAVITY_RAMP_TICKS = 14;

	private final float flutterPhase;
	private final float flutterSpeed;
	private final double flutterAmplitude;
	private final float targetGravityStrength;
	private final float rotationVelocity;
	private final float rotationWobbleSpeed;
	private final float rotationWobbleAmplitude;
	private final int fadeStartAge;
	/**
	 * -1 marks the normal phase; 0 or more counts the ticks already spent fading.
	 */
	private int fadeTicks = -1;
	/**
	 * Picks the fade branch: true damps motion and holds the particle level, false keeps it
	 * falling.
	 */
	private boolean landedFade;

	private AmethystFallingParticle(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, class_4002 spriteProvider) {
		super(world, x, y, z, velocityX, velocityY, velocityZ);

		Vector3f color = AmethystToolEffects.AMETHYST_PARTICLE_COLOR;
		float brightness = 0.85F + this.field_3840.method_43057() * 0.30F;
		// Multiplying two draws skews the mix toward small values; each channel below moves toward
		// 1 by this fraction, so color.x 0.6 with whiteMix 0.2 and brightness 1.0 gives 0.6 + 0.4
		// * 0.2 = 0.68, and Math.min caps the result at 1 because brightness can exceed 1.
		float whiteMix = this.field_3840.method_43057() * this.field_3840.method_43057() * 0.42F;
		this.field_3861 = Math.min(1.0F, (color.x + (1.0F - color.x) * whiteMix) * brightness);
		this.field_3842 = Math.min(1.0F, (color.y + (1.0F - color.y) * whiteMix) * brightness);
		this.field_3859 = Math.min(1.0F, (color.z + (1.0F - color.z) * whiteMix) * brightness);
		this.field_3841 = 0.9F;
		this.field_17867 = 0.08F + this.field_3840.method_43057() * 0.04F;
		this.field_3847 = 38 + this.field_3840.method_43048(12);
		// fadeStartAge keeps the drawn value, and field_3847 then gains LAND_FADE_TICKS + 1 so the
		// ten fade ticks fit after it: a draw of 5 gives fadeStartAge 43 and field_3847 53.
		this.fadeStartAge = this.field_3847;
		this.field_3847 += LAND_FADE_TICKS + 1;

		this.field_3844 = 0.30F;
		// targetGravityStrength keeps 0.30 while field_3844 starts at a tenth of it; method_3070
		// replaces field_3844 with the ramped value on every normal tick.
		this.targetGravityStrength = this.field_3844;
		this.field_3844 *= 0.10F;
		this.field_28786 = 0.96F;
		this.field_3862 = true;

		// The incoming velocity is scaled by 0.020 and jittered; the vertical term lacks the -0.5
		// offset, so its jitter never pulls it below the scaled input while the draw is
		// non-negative.
		this.field_3852 = velocityX * 0.020D + (this.field_3840.method_43058() - 0.5D) * 0.025D;
		this.field_3869 = velocityY * 0.020D + this.field_3840.method_43058() * 0.012D;
		this.field_3850 = velocityZ * 0.020D + (this.field_3840.method_43058() - 0.5D) * 0.025D;

		this.flutterPhase = this.field_3840.method_43057() * (float) (Math.PI * 2.0D);
		this.flutterSpeed = 0.34F + this.field_3840.method_43057() * 0.18F;
		this.flutterAmplitude = 0.002D + this.field_3840.method_43058() * 0.005D;
		this.field_3857 = this.field_3840.method_43057() * (float) (Math.PI * 2.0D);
		// Starting both rotation fields equal keeps the first rendered frame from jumping.
		this.field_3839 = this.field_3857;
		// method_43056 picks the spin direction, and the magnitude lies between 0.018 and 0.418
		// when the draw is between 0 and 1.
		this.rotationVelocity = (this.field_3840.method_43056() ? 1.0F : -1.0F) * (0.018F + this.field_3840.method_43057() * 0.40F);
		this.rotationWobbleSpeed = 0.12F + this.field_3840.method_43057() * 0.12F;
		this.rotationWobbleAmplitude = 0.004F + this.field_3840.method_43057() * 0.009F;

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

	@Override
	public void method_3070() {
		// The fade phase skips super.method_3070, so it copies the current values into field_3858,
		// field_3838, field_3856 and field_3857 itself before moving.
		if (this.fadeTicks >= 0) {
			this.field_3858 = this.field_3874;
			this.field_3838 = this.field_3854;
			this.field_3856 = this.field_3871;
			this.field_3857 = this.field_3839;
			this.field_3841 = 0.9F * (1.0F - this.fadeTicks / (float) LAND_FADE_TICKS);

			if (this.landedFade) {
				// Horizontal speed shrinks by 55% each tick, vertical speed is held at zero and
				// spin runs at 35% of rotationVelocity.
				this.field_3852 *= 0.45D;
				this.field_3869 = 0.0D;
				this.field_3850 *= 0.45D;
				this.field_3839 += this.rotationVelocity * 0.35F;
				this.method_3069(this.field_3852, this.field_3869, this.field_3850);
			} else {
				this.field_3852 *= 0.92D;
				// Falling keeps a fixed pull of 0.04 * 0.30 = 0.012 per tick; if field_3845 turns
				// true, later ticks use the landed branch without restarting fadeTicks.
				this.field_3869 -= 0.04D * this.targetGravityStrength;
				this.field_3850 *= 0.92D;
				this.field_3839 += this.rotationVelocity * 0.65F;
				this.method_3069(this.field_3852, this.field_3869, this.field_3850);

				if (this.field_3845) {
					this.landedFade = true;
				}
			}

			this.fadeTicks++;

			if (this.fadeTicks > LAND_FADE_TICKS) {
				this.method_3085();
			}

			return;
		}

		// Both axes share one phase, but the 0.82 speed ratio keeps the sideways sway out of step.
		double wave = Math.sin((this.field_3866 + this.flutterPhase) * this.flutterSpeed) * this.flutterAmplitude;
		double crossWave = Math.cos((this.field_3866 + this.flutterPhase) * (this.flutterSpeed * 0.82F)) * this.flutterAmplitude;
		this.field_3852 += wave;
		this.field_3850 += crossWave;
		this.field_3844 = this.targetGravityStrength * (0.18F + 0.82F * Math.min(1.0F, this.field_3866 / (float) GRAVITY_RAMP_TICKS));

		this.field_3857 = this.field_3839;
		// field_3857 takes the old field_3839 before it advances by rotationVelocity plus a small
		// sine wobble.
		this.field_3839 += this.rotationVelocity + Math.sin((this.field_3866 + this.flutterPhase) * this.rotationWobbleSpeed) * this.rotationWobbleAmplitude;

		super.method_3070();

		// Checked after super moves the particle; landedFade records whether field_3845 started
		// the fade, and when both causes hold the landed branch wins.
		if (this.field_3845 || this.field_3866 >= this.fadeStartAge) {
			this.fadeTicks = 0;
			this.landedFade = this.field_3845;
		}
	}

	/**
	 * Keeps the sprite provider given at registration and hands it to each particle it creates.
	 */
	@Environment(EnvType.CLIENT)
	static final class Factory implements class_707<class_2400> {
		private final class_4002 spriteProvider;

		Factory(class_4002 spriteProvider) {
			this.spriteProvider = spriteProvider;
		}

		@Override
		public class_703 method_3090(class_2400 type, class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
			return new AmethystFallingParticle(world, x, y, z, velocityX, velocityY, velocityZ, this.spriteProvider);
		}
	}
}
