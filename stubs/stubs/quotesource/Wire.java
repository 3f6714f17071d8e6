// Stand-in quote server's byte writer: little-endian numbers and length-prefixed UTF-8 strings.
package stubs.quotesource;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Writes answers in the byte order and string form the quote packets read. */
final class Wire {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	Wire putByte(int v) {
		out.write(v);
		return this;
	}

	Wire putShort(int v) {
		out.write(ByteArrayUtil.shortToByteArray((short) v), 0, 2);
		return this;
	}

	Wire putInt(int v) {
		out.write(ByteArrayUtil.intToByteArray(v), 0, 4);
		return this;
	}

	Wire putLong(long v) {
		out.write(ByteArrayUtil.longToByteArray(v), 0, 8);
		return this;
	}

	Wire putFloat(float v) {
		out.write(ByteArrayUtil.floatToByteArray(v), 0, 4);
		return this;
	}

	Wire putDouble(double v) {
		return putLong(Double.doubleToLongBits(v));
	}

	Wire putString(String s) {
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		putShort(b.length);
		out.write(b, 0, b.length);
		return this;
	}

	Wire putCode(CodeInfo info) {
		putInt(info.getCodeType());
		return putString(info.getCode());
	}

	Wire putBytes(byte[] b) {
		out.write(b, 0, b.length);
		return this;
	}

	int size() {
		return out.size();
	}

	byte[] bytes() {
		return out.toByteArray();
	}

	/** A fixed-size record filled at offsets, for the realtime layouts. */
	static final class Record {
		final byte[] buf;

		Record(int length) {
			buf = new byte[length];
		}

		Record putInt(int offset, int v) {
			System.arraycopy(ByteArrayUtil.intToByteArray(v), 0, buf, offset, 4);
			return this;
		}

		Record putShort(int offset, int v) {
			System.arraycopy(ByteArrayUtil.shortToByteArray((short) v), 0, buf, offset, 2);
			return this;
		}

		Record putFloat(int offset, float v) {
			System.arraycopy(ByteArrayUtil.floatToByteArray(v), 0, buf, offset, 4);
			return this;
		}

		Record putLong(int offset, long v) {
			System.arraycopy(ByteArrayUtil.longToByteArray(v), 0, buf, offset, 8);
			return this;
		}
	}
}
