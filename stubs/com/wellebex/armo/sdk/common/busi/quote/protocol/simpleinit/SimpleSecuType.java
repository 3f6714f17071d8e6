// Stand-in for the quote SDK's per-market settings from the simple init answer.
package com.wellebex.armo.sdk.common.busi.quote.protocol.simpleinit;

import com.wellebex.armo.quote.initdata.SecuTypeTime;

import java.util.List;

public class SimpleSecuType {
	/** Market (code type & 0xF000) these settings are for. */
	public int market;
	/** Scaled prices are real prices times priceUnit. */
	public int priceUnit;
	/** Decimals shown for prices. */
	public int decimals;
	/** Trading sessions, minutes after midnight. */
	public List<SecuTypeTime> sessions;
}
