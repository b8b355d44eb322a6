// Stand-in for Minecraft's BlockBox (inclusive integer bounds).
package net.minecraft;

public record class_3341(int method_35415, int method_35416, int method_35417, int method_35418, int method_35419, int method_35420) {
	public class_3341 method_35410(int amount) {
		return new class_3341(method_35415 - amount, method_35416 - amount, method_35417 - amount,
				method_35418 + amount, method_35419 + amount, method_35420 + amount);
	}

	public boolean method_14662(class_2382 pos) {
		return pos.method_10263() >= method_35415 && pos.method_10263() <= method_35418
				&& pos.method_10264() >= method_35416 && pos.method_10264() <= method_35419
				&& pos.method_10260() >= method_35417 && pos.method_10260() <= method_35420;
	}
}
