// Stand-in for the quote SDK's basic security info (1035): previous close and price limits of one code.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Request: the code. Answer: its name, previous close and upper and lower price limit (0 when it
 * has none).
 * <p>
 * Request bytes: the code. Answer bytes: the code, string name, then int prevClose, int upper
 * limit, int lower limit (scaled prices).
 */
public class QuoteSimpleStockInfoPacket extends QuotePacket {
	public static final int FUNCTION_ID = 1035;

	private CodeInfo reqCodeInfo;
	private CodeInfo codeInfo;
	private int prevClose;
	private int upperLimit;
	private int lowerLimit;

	public QuoteSimpleStockInfoPacket() {
		super(FUNCTION_ID);
	}

	public QuoteSimpleStockInfoPacket(byte[] body) {
		this();
		unpack(body);
	}

	public void setReqCodeInfo(CodeInfo info) {
		this.reqCodeInfo = info;
	}

	/** Reads the answer for this code (the answer carries one code). */
	public void setAnsCodeInfo(CodeInfo info) {
		if (codeInfo == null) {
			codeInfo = info;
		}
	}

	public CodeInfo getCodeInfo() {
		return codeInfo != null ? codeInfo : reqCodeInfo;
	}

	public float getPrevClose() {
		return (float) ((double) prevClose / priceUnit(getCodeInfo()));
	}

	/** Upper limit as a number text; "0.00" when there is none. */
	public String getUpperLimitStr() {
		return QuoteSimpleInitPacket.getDecimalFormat(getCodeInfo()).format((double) upperLimit / priceUnit(getCodeInfo()));
	}

	public String getLowerLimitStr() {
		return QuoteSimpleInitPacket.getDecimalFormat(getCodeInfo()).format((double) lowerLimit / priceUnit(getCodeInfo()));
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putCodeInfo(out, reqCodeInfo);
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		codeInfo = getCodeInfo(in);
		getString(in); // name
		prevClose = in.getInt();
		upperLimit = in.getInt();
		lowerLimit = in.getInt();
	}
}
