// Stand-in for Minecraft's client SpriteBillboardParticle: a particle drawn as a sized sprite.
package net.minecraft;

public abstract class class_4003 extends class_703 {
	protected float field_17867 = 0.1F;
	private class_4002 sprite;

	protected class_4003(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
		super(world, x, y, z, velocityX, velocityY, velocityZ);
	}

	protected void method_18140(class_4002 spriteProvider) {
		this.sprite = spriteProvider;
	}
}
