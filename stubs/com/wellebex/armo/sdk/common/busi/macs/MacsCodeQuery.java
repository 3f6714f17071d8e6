// Stand-in for the quote SDK's code-table query (200): code or pinyin prefix, security type, row count.
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request: type (a mask of security groups), code (the typed code or pinyin prefix) and count
 * (most rows wanted). Answer: the matching rows, read through a cursor that starts before the
 * first row (nextRow) or is put on a row (setIndex).
 * <p>
 * Request bytes (little-endian): long type, string code, int count. Answer bytes: int rows, then
 * per row: string code, string name, int type, string pinyin, string key. A string is a 2-byte
 * length and UTF-8 bytes.
 */
public class MacsCodeQuery implements IBizPacket {
	public static final int FUNCTION_ID = 200;

	private int functionId = FUNCTION_ID;
	private int subSystemNo;
	private String errorInfo;
	private byte[] rawContent;

	private long type;
	private String code;
	private int count;

	private final List<String[]> rows = new ArrayList<String[]>();
	private final List<Integer> types = new ArrayList<Integer>();
	private int index = -1;

	public MacsCodeQuery() {
	}

	public MacsCodeQuery(byte[] body) {
		unpack(body);
	}

	public void setType(long type) {
		this.type = type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRowCount() {
		return rows.size();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** Moves to the next row; false once past the last. */
	public boolean nextRow() {
		if (index + 1 >= rows.size()) {
			index = rows.size();
			return false;
		}
		index++;
		return true;
	}

	private String[] row() {
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	public String getStockCode() {
		String[] r = row();
		return r == null ? null : r[0];
	}

	public String getStockName() {
		String[] r = row();
		return r == null ? null : r[1];
	}

	public int getStockType() {
		return index >= 0 && index < types.size() ? types.get(index) : 0;
	}

	public String getStockPy() {
		String[] r = row();
		return r == null ? null : r[2];
	}

	public String getStockKey() {
		String[] r = row();
		return r == null ? null : r[3];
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
		return SYS_HS_MACS;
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
		out.write(ByteArrayUtil.longToByteArray(type), 0, 8);
		byte[] b = (code == null ? "" : code).getBytes(StandardCharsets.UTF_8);
		out.write(ByteArrayUtil.shortToByteArray((short) b.length), 0, 2);
		out.write(b, 0, b.length);
		out.write(ByteArrayUtil.intToByteArray(count), 0, 4);
		return out.toByteArray();
	}

	public boolean unpack(byte[] buf) {
		rawContent = buf;
		rows.clear();
		types.clear();
		index = -1;
		if (buf == null) {
			return false;
		}
		try {
			ByteBuffer in = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
			int n = in.getInt();
			for (int i = 0; i < n; i++) {
				String c = getString(in);
				String name = getString(in);
				int t = in.getInt();
				String py = getString(in);
				String key = getString(in);
				rows.add(new String[] {c, name, py, key});
				types.add(t);
			}
			return true;
		} catch (RuntimeException e) {
			errorInfo = "bad answer: " + e;
			return false;
		}
	}

	private static String getString(ByteBuffer in) {
		byte[] b = new byte[in.getShort() & 0xFFFF];
		in.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}
}
