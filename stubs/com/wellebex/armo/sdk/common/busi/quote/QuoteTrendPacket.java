// Stand-in for the quote SDK's minute trend of today for one code.
package com.wellebex.armo.sdk.common.busi.quote;

/** Today's minute trend so far (see QuoteTrendAbstractPacket for the bytes). */
public class QuoteTrendPacket extends QuoteTrendAbstractPacket {
	public static final int FUNCTION_ID = 1003;

	public QuoteTrendPacket() {
		super(FUNCTION_ID);
	}

	public QuoteTrendPacket(byte[] body) {
		this();
		unpack(body);
	}
}
