// Stand-in for the quote SDK's packet base: a request it packs and an answer it reads from bytes.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.protocol.simpleinit.SimpleSecuType;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every quote packet. A packet made with the no-argument constructor is a request:
 * its setters fill the request and pack() writes it. A packet made from bytes is an answer:
 * unpack() reads it. Both sides are little-endian, strings are a 2-byte length and UTF-8 bytes,
 * and a code is its 4-byte type followed by its code string.
 */
public abstract class QuotePacket implements IBizPacket {
	private int functionId;
	private int subSystemNo;
	private String errorInfo;
	private byte[] rawContent;

	protected QuotePacket(int functionId) {
		this.functionId = functionId;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	public int getFunctionId() {
		return functionId;
	}

	public void setSubSystemNo(int subSystemNo) {
		this.subSystemNo = subSystemNo;
	}

	public int getSubSystemNo() {
		return subSystemNo;
	}

	public int getSystemNo() {
		return SYS_HS_QUOTE;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public byte[] getRawContent() {
		return rawContent;
	}

	public Map<String, String> getNVMap() {
		return new HashMap<String, String>();
	}

	public byte[] pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeRequest(out);
		return out.toByteArray();
	}

	/** Reads an answer body; false (keeping whatever was read) when the bytes end early. */
	public boolean unpack(byte[] buf) {
		rawContent = buf;
		if (buf == null) {
			return false;
		}
		try {
			readAnswer(ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN));
			return true;
		} catch (RuntimeException e) {
			errorInfo = "bad answer: " + e;
			return false;
		}
	}

	protected abstract void writeRequest(ByteArrayOutputStream out);

	protected abstract void readAnswer(ByteBuffer in);

	protected static void putShort(ByteArrayOutputStream out, int v) {
		out.write(ByteArrayUtil.shortToByteArray((short) v), 0, 2);
	}

	protected static void putInt(ByteArrayOutputStream out, int v) {
		out.write(ByteArrayUtil.intToByteArray(v), 0, 4);
	}

	protected static void putLong(ByteArrayOutputStream out, long v) {
		out.write(ByteArrayUtil.longToByteArray(v), 0, 8);
	}

	protected static void putString(ByteArrayOutputStream out, String s) {
		byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
		putShort(out, b.length);
		out.write(b, 0, b.length);
	}

	protected static void putCodeInfo(ByteArrayOutputStream out, CodeInfo info) {
		putInt(out, info.getCodeType());
		putString(out, info.getCode());
	}

	protected static String getString(ByteBuffer in) {
		int len = in.getShort() & 0xFFFF;
		byte[] b = new byte[len];
		in.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	protected static CodeInfo getCodeInfo(ByteBuffer in) {
		int type = in.getInt();
		return new CodeInfo(getString(in), type);
	}

	/** The factor scaled prices carry in this code's market (from the simple init answer). */
	protected static int priceUnit(CodeInfo info) {
		SimpleSecuType type = info == null ? null
				: QuoteSimpleInitPacket.getInstance().getSecuType(info.getCodeType());
		return type == null || type.priceUnit <= 0 ? QuoteSimpleInitPacket.DEFAULT_PRICE_UNIT : type.priceUnit;
	}
}
