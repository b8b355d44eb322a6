// Stand-in for Minecraft's client AbstractDustParticle: a sprite particle sized by its effect's scale.
package net.minecraft;

public abstract class class_5736<T extends class_9679> extends class_4003 {
	protected class_5736(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ, T effect, class_4002 spriteProvider) {
		super(world, x, y, z, velocityX, velocityY, velocityZ);
		this.field_17867 *= effect.method_59846();
		this.method_18140(spriteProvider);
	}

	protected static float method_33076(float color, float brightness) {
		return color * brightness;
	}
}
