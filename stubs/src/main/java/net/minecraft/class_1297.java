// Stand-in for Minecraft's Entity: position, velocity, tags and flags in a world.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class class_1297 {
	protected class_1937 world;
	private final UUID uuid = UUID.randomUUID();
	private final Set<String> commandTags = new HashSet<>();
	private double x;
	private double y;
	private double z;
	private class_243 velocity = class_243.field_1353;
	private boolean removed;
	private boolean sneaking;
	private class_2350 horizontalFacing = class_2350.field_11043;

	public class_1297(class_1937 world) {
		this.world = world;
	}

	public class_1937 method_37908() {
		return world;
	}

	public UUID method_5667() {
		return uuid;
	}

	public Set<String> method_5752() {
		return commandTags;
	}

	public boolean method_5780(String tag) {
		// There is no limit here; Minecraft refuses a new tag once the entity has 1024.
		return commandTags.add(tag);
	}

	public void method_5814(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void method_18799(class_243 velocity) {
		this.velocity = velocity;
	}

	public void method_31472() {
		removed = true;
	}

	public boolean method_31481() {
		return removed;
	}

	/** The stand-in has no physics and no damage, so this and method_5684 change nothing. */
	public void method_5875(boolean noGravity) {
	}

	public void method_5684(boolean invulnerable) {
	}

	public class_2338 method_24515() {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public boolean method_5715() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public class_2350 method_5735() {
		// A stored value here; Minecraft derives the facing from the entity's yaw.
		return horizontalFacing;
	}

	public void setHorizontalFacing(class_2350 facing) {
		this.horizontalFacing = facing;
	}

	/** One game tick of this entity. */
	public void tick() {
	}
}
