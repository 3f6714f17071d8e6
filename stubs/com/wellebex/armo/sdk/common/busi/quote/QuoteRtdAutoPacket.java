// Stand-in for the quote SDK's realtime push (101): realtime records for the subscribed codes.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.realtime.AbstractRealTimeData;
import com.wellebex.armo.quote.realtime.HSOPTRealTimeData;
import com.wellebex.armo.quote.realtime.HSQHRealTimeData;

/**
 * A push body: the same records as the realtime answer, one per subscribed code.
 * setAnsCodeInfo tells whether the push carries a code and puts the cursor on it.
 */
public class QuoteRtdAutoPacket extends QuoteRealTimePacket {
	public static final int FUNCTION_ID = 101;

	public QuoteRtdAutoPacket(byte[] body) {
		super(FUNCTION_ID, body);
	}

	/** 1-based trading minute of the last trade; 0 before the open. */
	public int getMinute() {
		return current == null ? 0 : current.minute;
	}

	/** Best bid. */
	public float getBuyPrice() {
		return getBuyPrice1();
	}

	public String getNewPriceStr() {
		return QuoteSimpleInitPacket.getDecimalFormat(getCodeInfo()).format(getNewPrice());
	}

	/** Volume traded today, in units. */
	public long getTotalDealAmount() {
		return current == null ? 0 : current.data.getTotal();
	}

	/** Amount traded today. */
	public double getTotalAmountOfMoney() {
		return current == null ? 0 : current.data.getTotalAmount();
	}

	/** Open interest (futures and options); 0 for other records. */
	public long getChiCangLiang() {
		AbstractRealTimeData d = current == null ? null : current.data;
		if (d instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData) d).getPosition();
		}
		if (d instanceof HSOPTRealTimeData) {
			return (long) ((HSOPTRealTimeData) d).getPosition();
		}
		return 0;
	}

	/** Settlement price (futures and options); 0 for other records. */
	public float getSettlementPrice() {
		AbstractRealTimeData d = current == null ? null : current.data;
		if (d instanceof HSQHRealTimeData) {
			return real(((HSQHRealTimeData) d).getSettlementPrice());
		}
		if (d instanceof HSOPTRealTimeData) {
			return real(((HSOPTRealTimeData) d).getClosePrice());
		}
		return 0;
	}

	public float getMaxDealPrice() {
		return real(current == null ? 0 : current.data.getMaxPrice());
	}

	public float getMinDealPrice() {
		return real(current == null ? 0 : current.data.getMinPrice());
	}

	public float getOpenPrice() {
		return real(current == null ? 0 : current.data.getOpen());
	}
}
