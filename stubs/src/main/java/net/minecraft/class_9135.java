// Stand-in for Minecraft's PacketCodecs: the var-int, float and vector codecs the mod uses.
package net.minecraft;

import org.joml.Vector3f;

/**
 * Codecs here take only this buffer; Minecraft's take any ByteBuf.
 */
public final class class_9135 {
	public static final class_9139<class_9129, Integer> field_48550 = class_9139.of(class_9129::writeVarInt, class_9129::readVarInt);
	public static final class_9139<class_9129, Float> field_48552 = class_9139.of(class_9129::writeFloat, class_9129::readFloat);
	public static final class_9139<class_9129, Vector3f> field_48558 = class_9139.of((buf, vector) -> {
		buf.writeFloat(vector.x);
		buf.writeFloat(vector.y);
		buf.writeFloat(vector.z);
	}, buf -> new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()));

	private class_9135() {
	}
}
