// Stand-in for the quote SDK's trading session: open and close in minutes after midnight.
package com.wellebex.armo.quote.initdata;

public class SecuTypeTime {
	private final short openTime;
	private final short closeTime;

	public SecuTypeTime(short openTime, short closeTime) {
		this.openTime = openTime;
		this.closeTime = closeTime;
	}

	public short getOpenTime() {
		return openTime;
	}

	public short getCloseTime() {
		return closeTime;
	}
}
