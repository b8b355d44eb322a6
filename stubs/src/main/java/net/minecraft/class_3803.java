// Stand-in for Minecraft's GrindstoneScreenHandler: combines two of the same item.
package net.minecraft;

public class class_3803 {
	/** Both inputs in place: two of the same damageable item combine, anything else gives nothing. */
	public class_1799 updateResult(class_1799 first, class_1799 second) {
		return !first.method_7960() && first.method_7936() > 0 && second.method_31574(first.method_7909()) ? method_58070(first, second) : class_1799.field_8037;
	}

	/** Both durabilities plus 5%. */
	private class_1799 method_58070(class_1799 first, class_1799 second) {
		int max = first.method_7936();
		class_1799 result = first.method_46651(1);
		result.method_7974(Math.max(0, max - (max - first.method_7919() + max - second.method_7919() + max * 5 / 100)));
		return result;
	}
}
