// Stand-in for Minecraft's client Particle: moves by its velocity and gravity, ages, dies at its max age.
package net.minecraft;

public abstract class class_703 {
	private final class_638 world;
	protected final class_5819 field_3840;
	protected double field_3874, field_3854, field_3871;
	protected double field_3858, field_3838, field_3856;
	protected double field_3852, field_3869, field_3850;
	protected float field_3861 = 1.0F, field_3842 = 1.0F, field_3859 = 1.0F, field_3841 = 1.0F;
	protected float field_3857, field_3839;
	protected int field_3866;
	protected int field_3847 = 20;
	protected float field_3844;
	protected float field_28786 = 0.98F;
	protected boolean field_3862 = true;
	protected boolean field_3845;
	private boolean dead;

	protected class_703(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
		this.world = world;
		this.field_3840 = world.random;
		this.field_3874 = this.field_3858 = x;
		this.field_3854 = this.field_3838 = y;
		this.field_3871 = this.field_3856 = z;
		this.field_3852 = velocityX;
		this.field_3869 = velocityY;
		this.field_3850 = velocityZ;
	}

	public void method_3070() {
		this.field_3858 = this.field_3874;
		this.field_3838 = this.field_3854;
		this.field_3856 = this.field_3871;
		if (++this.field_3866 >= this.field_3847) {
			this.method_3085();
			return;
		}
		this.field_3869 -= 0.04D * this.field_3844;
		this.method_3069(this.field_3852, this.field_3869, this.field_3850);
		this.field_3852 *= this.field_28786;
		this.field_3869 *= this.field_28786;
		this.field_3850 *= this.field_28786;
	}

	/**
	 * Only a flat floor at the world's ground height stops the move, and only on y, whereas the
	 * game collides with block shapes on every axis.
	 */
	public void method_3069(double dx, double dy, double dz) {
		double floor = this.world.groundY;
		this.field_3845 = this.field_3862 && this.field_3854 + dy <= floor;
		if (this.field_3845) {
			dy = floor - this.field_3854;
			this.field_3869 = 0.0D;
		}
		this.field_3874 += dx;
		this.field_3854 += dy;
		this.field_3871 += dz;
	}

	/**
	 * The light levels are fixed for the whole world, whereas the game reads the light at the
	 * particle's position.
	 */
	public int method_3068(float tint) {
		return this.world.skyLight << 20 | this.world.blockLight << 4;
	}

	public class_3999 method_18122() {
		return class_3999.field_17829;
	}

	public void method_3085() {
		this.dead = true;
	}

	public boolean isAlive() {
		return !this.dead;
	}

	public double y() {
		return this.field_3854;
	}

	public float alpha() {
		return this.field_3841;
	}
}
