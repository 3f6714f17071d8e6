// Stand-in for the quote SDK's sorted quote list (5009): chosen fields for a list of codes, one row per code.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request: the field ids (setFieldTagList), the codes (setStockList) and the most rows wanted
 * (setCount). Answer: one row per code in request order, read through a cursor (setIndex). Field
 * values are text (prices scaled by the market's price unit), except code fields, which are
 * CodeInfos; a field the answer does not carry reads as null.
 * <p>
 * Request bytes: short count, short fields, the field ids (1 byte each), short codes, the codes.
 * Answer bytes: short rows, short fields, the field ids, then per row its code and per field a
 * tag byte (0 none, 1 text, 2 code) followed by the value.
 */
public class QuoteMacsSortPacket extends QuotePacket {
	public static final int FUNCTION_ID = 5009;

	private byte[] fieldTags = new byte[0];
	private List<CodeInfo> stockList = new ArrayList<CodeInfo>();
	private short count;

	private final List<CodeInfo> rowCodes = new ArrayList<CodeInfo>();
	private final List<Map<Byte, Object>> rowFields = new ArrayList<Map<Byte, Object>>();
	private int index;

	public QuoteMacsSortPacket() {
		super(FUNCTION_ID);
	}

	public QuoteMacsSortPacket(byte[] body) {
		this();
		unpack(body);
	}

	public void setFieldTagList(byte[] fieldTags) {
		this.fieldTags = fieldTags == null ? new byte[0] : fieldTags;
	}

	public void setStockList(ArrayList<CodeInfo> stockList) {
		this.stockList = stockList == null ? new ArrayList<CodeInfo>() : stockList;
	}

	public void setCount(short count) {
		this.count = count;
	}

	public int getDataSize() {
		return rowCodes.size();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public CodeInfo getCodeInfo() {
		return index >= 0 && index < rowCodes.size() ? rowCodes.get(index) : null;
	}

	/** The current row's value of the field: a String, or a CodeInfo for code fields; null if absent. */
	public Object getSortFieldData(byte field) {
		Map<Byte, Object> row = row();
		return row == null ? null : row.get(field);
	}

	/** The current row's value of the field as text (a code field gives its code); null if absent. */
	public String getSortFieldDataToStr(byte field) {
		Object v = getSortFieldData(field);
		if (v instanceof CodeInfo) {
			return ((CodeInfo) v).getCode();
		}
		return v == null ? null : v.toString();
	}

	public void setSortFieldData(byte field, String value) {
		Map<Byte, Object> row = row();
		if (row != null) {
			row.put(field, value);
		}
	}

	private Map<Byte, Object> row() {
		return index >= 0 && index < rowFields.size() ? rowFields.get(index) : null;
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putShort(out, count);
		putShort(out, fieldTags.length);
		out.write(fieldTags, 0, fieldTags.length);
		putShort(out, stockList.size());
		for (CodeInfo info : stockList) {
			putCodeInfo(out, info);
		}
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		int rows = in.getShort();
		byte[] fields = new byte[in.getShort()];
		in.get(fields);
		for (int i = 0; i < rows; i++) {
			CodeInfo info = getCodeInfo(in);
			Map<Byte, Object> values = new HashMap<Byte, Object>();
			for (byte f : fields) {
				int tag = in.get();
				if (tag == 1) {
					values.put(f, getString(in));
				} else if (tag == 2) {
					values.put(f, getCodeInfo(in));
				}
			}
			rowCodes.add(info);
			rowFields.add(values);
		}
	}
}
