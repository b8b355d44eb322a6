// Stand-in for Minecraft's BlockPos.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
	public class_2338(int x, int y, int z) {
		super(x, y, z);
	}

	public class_2338 method_10062() {
		return new class_2338(x, y, z);
	}

	public class_2338 method_10069(int dx, int dy, int dz) {
		return new class_2338(x + dx, y + dy, z + dz);
	}

	public class_2338 method_10081(class_2382 offset) {
		return method_10069(offset.method_10263(), offset.method_10264(), offset.method_10260());
	}

	public class_2338 method_10084() {
		return method_10069(0, 1, 0);
	}

	public class_2338 method_10074() {
		return method_10069(0, -1, 0);
	}

	public class_2338 method_10093(class_2350 direction) {
		return method_10079(direction, 1);
	}

	public class_2338 method_10079(class_2350 direction, int distance) {
		return method_10069(direction.method_10148() * distance, direction.method_10164() * distance, direction.method_10165() * distance);
	}

	/** Packs x and z into 26 bits each and y into 12 bits. */
	public long method_10063() {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
	}

	public String method_23854() {
		return x + ", " + y + ", " + z;
	}

	public static Iterable<class_2338> method_10097(class_2338 from, class_2338 to) {
		return method_10094(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.min(from.z, to.z), Math.max(from.x, to.x), Math.max(from.y, to.y), Math.max(from.z, to.z));
	}

	public static Iterable<class_2338> method_10094(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		// Builds a list of copied positions with z changing fastest and x slowest, where Minecraft
		// yields one reused mutable position with x changing fastest and z slowest.
		List<class_2338> positions = new ArrayList<>();
		class_2339 mutable = new class_2339();
		for (int px = minX; px <= maxX; px++) {
			for (int py = minY; py <= maxY; py++) {
				for (int pz = minZ; pz <= maxZ; pz++) {
					positions.add(mutable.method_10103(px, py, pz).method_10062());
				}
			}
		}
		return positions;
	}

	@Override
	public String toString() {
		return "BlockPos{" + method_23854() + "}";
	}

	public static class class_2339 extends class_2338 {
		public class_2339() {
			super(0, 0, 0);
		}

		public class_2339 method_10103(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}
	}
}
