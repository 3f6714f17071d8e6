// Stand-in for the quote SDK's minute trend of a past trading day for one code.
package com.wellebex.armo.sdk.common.busi.quote;

import java.io.ByteArrayOutputStream;

/**
 * The whole minute trend of one past trading day. Request bytes: the code, then int date
 * (yyyyMMdd). Answer bytes as QuoteTrendAbstractPacket.
 */
public class QuoteHisTrendPacket extends QuoteTrendAbstractPacket {
	public static final int FUNCTION_ID = 1006;

	private int reqDate;

	public QuoteHisTrendPacket() {
		super(FUNCTION_ID);
	}

	public QuoteHisTrendPacket(byte[] body) {
		this();
		unpack(body);
	}

	/** The day, as yyyyMMdd. */
	public void setReqDate(int yyyymmdd) {
		this.reqDate = yyyymmdd;
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		super.writeRequest(out);
		putInt(out, reqDate);
	}
}
