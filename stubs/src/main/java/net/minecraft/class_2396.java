// Stand-in for Minecraft's ParticleType: the codecs that save an effect of this type and send it to a client.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public abstract class class_2396<T extends class_2394> {
	public abstract MapCodec<T> codec();

	public abstract class_9139<class_9129, T> packetCodec();
}
