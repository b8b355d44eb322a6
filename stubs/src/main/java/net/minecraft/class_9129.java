// Stand-in for Minecraft's RegistryByteBuf: a growable byte buffer that packet codecs write to and read from.
package net.minecraft;

import java.util.Arrays;

public class class_9129 {
	private byte[] bytes = new byte[16];
	private int writerIndex;
	private int readerIndex;

	private void writeByte(int value) {
		if (writerIndex == bytes.length) {
			bytes = Arrays.copyOf(bytes, bytes.length * 2);
		}
		bytes[writerIndex++] = (byte) value;
	}

	private byte readByte() {
		if (readerIndex == writerIndex) {
			throw new IndexOutOfBoundsException("No bytes left to read");
		}
		return bytes[readerIndex++];
	}

	// Seven bits per byte, lowest first; the top bit marks that another byte follows.
	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		writeByte(value);
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = readByte();
			value |= (b & 0x7F) << shift;
			if (b >= 0) {
				return value;
			}
		}
		throw new IllegalStateException("VarInt too long");
	}

	// Four bytes, big-endian.
	public void writeFloat(float value) {
		int bits = Float.floatToIntBits(value);
		for (int shift = 24; shift >= 0; shift -= 8) {
			writeByte(bits >>> shift);
		}
	}

	public float readFloat() {
		int bits = 0;
		for (int i = 0; i < 4; i++) {
			bits = bits << 8 | readByte() & 0xFF;
		}
		return Float.intBitsToFloat(bits);
	}
}
