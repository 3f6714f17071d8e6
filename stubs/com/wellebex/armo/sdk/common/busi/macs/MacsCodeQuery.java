// Stand-in for the quote SDK's code-table query (200): code or pinyin prefix, security type, row count.
package com.wellebex.armo.sdk.common.busi.macs;

import com.wellebex.armo.sdk.common.busi.quote.QuotePacket;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Request: type (a mask of security groups), code (the typed code or pinyin prefix) and count
 * (most rows wanted). Answer: the matching rows, read through a cursor that starts before the
 * first row (nextRow) or is put on a row (setIndex).
 * <p>
 * Request bytes (little-endian): long type, string code, int count. Answer bytes: int rows, then
 * per row: string code, string name, int type, string pinyin, string key. A string is a 2-byte
 * length and UTF-8 bytes.
 */
public class MacsCodeQuery extends QuotePacket {
	public static final int FUNCTION_ID = 200;

	private long type;
	private String code;
	private int count;

	private final List<String[]> rows = new ArrayList<String[]>();
	private final List<Integer> types = new ArrayList<Integer>();
	private int index = -1;

	public MacsCodeQuery() {
		super(FUNCTION_ID);
	}

	public MacsCodeQuery(byte[] body) {
		super(FUNCTION_ID);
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

	@Override
	public int getSystemNo() {
		return SYS_HS_MACS;
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putLong(out, type);
		putString(out, code);
		putInt(out, count);
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		rows.clear();
		types.clear();
		index = -1;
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
	}
}
