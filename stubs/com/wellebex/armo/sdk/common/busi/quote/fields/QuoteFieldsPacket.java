// Stand-in for the quote SDK's field query: chosen detail fields (limits, shares, EPS, ...) for codes.
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuotePacket;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request: codes (addCodeInfo) and field ids (addField). Field ids: 3 five-day average daily
 * volume (hands), 4 upper limit, 5 lower limit, 7 report quarter, 8 total shares, 14 floating
 * shares (ten thousands), 40 earnings per share, 41 net assets per share. Answer: one row per
 * code; setAnsCodeInfo picks the row the getters read, and a field not asked for reads as 0.
 * <p>
 * Request bytes: short codes, the codes, short fields, the field ids (1 byte each). Answer bytes:
 * short rows, short fields, the field ids, then per row its code and per field a tag byte
 * (0 none, 1 text) and the value as text (prices scaled).
 */
public class QuoteFieldsPacket extends QuotePacket {
	public static final int FUNCTION_ID = 1004;

	private final List<CodeInfo> reqCodes = new ArrayList<CodeInfo>();
	private final List<Byte> reqFields = new ArrayList<Byte>();
	private final List<CodeInfo> rowCodes = new ArrayList<CodeInfo>();
	private final List<Map<Byte, String>> rows = new ArrayList<Map<Byte, String>>();
	private int row;

	public QuoteFieldsPacket() {
		super(FUNCTION_ID);
	}

	public QuoteFieldsPacket(byte[] body) {
		this();
		unpack(body);
	}

	public void addCodeInfo(CodeInfo info) {
		reqCodes.add(info);
	}

	public void addField(byte field) {
		reqFields.add(field);
	}

	public void setAnsCodeInfo(CodeInfo info) {
		int i = rowCodes.indexOf(info);
		if (i >= 0) {
			row = i;
		}
	}

	public CodeInfo getCodeInfo() {
		return row < rowCodes.size() ? rowCodes.get(row) : null;
	}

	/** Upper limit price times 1000. */
	public float getUpLimit() {
		return (float) (number((byte) 4) / priceUnit(getCodeInfo()) * 1000);
	}

	/** Lower limit price times 1000. */
	public float getDownLimit() {
		return (float) (number((byte) 5) / priceUnit(getCodeInfo()) * 1000);
	}

	/** Total shares, in ten thousands. */
	public float getCapitalizationTotal() {
		return (float) number((byte) 8);
	}

	/** Floating shares, in ten thousands. */
	public float getCapitalizationPassA() {
		return (float) number((byte) 14);
	}

	public float getFinancePerIncome() {
		return (float) number((byte) 40);
	}

	public float getFinancePerAssets() {
		return (float) number((byte) 41);
	}

	/** Quarter (1 to 4) the per-share figures are for. */
	public float getCurrentQuarter() {
		return (float) number((byte) 7);
	}

	/** Average daily volume of the last five days, in hands. */
	public long getFiveDayVol() {
		return (long) number((byte) 3);
	}

	private double number(byte field) {
		if (row >= rows.size()) {
			return 0;
		}
		String v = rows.get(row).get(field);
		try {
			return v == null ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putShort(out, reqCodes.size());
		for (CodeInfo info : reqCodes) {
			putCodeInfo(out, info);
		}
		putShort(out, reqFields.size());
		for (byte f : reqFields) {
			out.write(f);
		}
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		int n = in.getShort();
		byte[] fields = new byte[in.getShort()];
		in.get(fields);
		for (int i = 0; i < n; i++) {
			CodeInfo info = getCodeInfo(in);
			Map<Byte, String> values = new HashMap<Byte, String>();
			for (byte f : fields) {
				if (in.get() == 1) {
					values.put(f, getString(in));
				}
			}
			rowCodes.add(info);
			rows.add(values);
		}
	}
}
