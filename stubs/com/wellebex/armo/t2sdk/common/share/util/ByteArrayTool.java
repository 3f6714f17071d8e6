// Stand-in for the quote SDK's long conversion: little-endian, the byte order ByteArrayUtil writes.
package com.wellebex.armo.t2sdk.common.share.util;

public class ByteArrayTool {

	/** Reads 8 bytes from offset, lowest byte first (what ByteArrayUtil.longToByteArray writes). */
	public static long byteArrayToLong(byte[] b, int offset) {
		long v = 0;
		for (int i = 7; i >= 0; i--) {
			v = (v << 8) | (b[offset + i] & 0xFF);
		}
		return v;
	}
}
