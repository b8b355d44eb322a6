// Stand-in for Minecraft's Random, over java.util.Random.
package net.minecraft;

import java.util.Random;

public final class class_5819 {
	private final Random random;

	public class_5819(long seed) {
		this.random = new Random(seed);
	}

	public float method_43057() {
		return random.nextFloat();
	}

	public double method_43058() {
		return random.nextDouble();
	}

	public int method_43048(int bound) {
		return random.nextInt(bound);
	}

	public boolean method_43056() {
		return random.nextBoolean();
	}
}
