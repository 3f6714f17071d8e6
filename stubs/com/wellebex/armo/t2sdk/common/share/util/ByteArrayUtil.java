// Stand-in for the quote SDK's byte conversions: little-endian, the same order as ByteArrayTool.
package com.wellebex.armo.t2sdk.common.share.util;

/**
 * Converts numbers to and from little-endian bytes. The realtime records (HSIndexRealTimeData,
 * HSOPTRealTimeData, OrderUnit) read and write their fields through these methods.
 */
public class ByteArrayUtil {

	public static int byteArrayToInt(byte[] b, int offset) {
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16
				| (b[offset + 3] & 0xFF) << 24;
	}

	public static short byteArrayToShort(byte[] b, int offset) {
		return (short) ((b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8);
	}

	public static float byteArrayToFloat(byte[] b, int offset) {
		return Float.intBitsToFloat(byteArrayToInt(b, offset));
	}

	public static byte[] intToByteArray(int v) {
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	public static byte[] shortToByteArray(short v) {
		return new byte[] {(byte) v, (byte) (v >> 8)};
	}

	public static byte[] floatToByteArray(float v) {
		return intToByteArray(Float.floatToIntBits(v));
	}

	public static byte[] longToByteArray(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (v >> (8 * i));
		}
		return b;
	}
}
