// Stand-in for the quote SDK's realtime quote: asks for one code; its answer carries realtime records.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.quote.option.OrderUnit;
import com.wellebex.armo.quote.realtime.AbstractRealTimeData;
import com.wellebex.armo.quote.realtime.HSIndexRealTimeData;
import com.wellebex.armo.quote.realtime.HSOPTRealTimeData;
import com.wellebex.armo.quote.realtime.HSStockRealTimeData;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Request: the code (setReqCodeInfo). Answer: one record per code, each a small header and the
 * realtime record in the layout AbstractRealTimeData.createEntity reads for the code's market.
 * The getters read the record the cursor is on (the first one, or the one setAnsCodeInfo
 * found); prices come back in real units, counts and volumes in units (shares, bonds, ...).
 * <p>
 * Request bytes: short n, then n codes. Answer bytes: short n, then per record: code,
 * int prevClose, int upper limit, int lower limit (scaled prices), short minute (1-based trading
 * minute of the last trade, 0 before the open), int current (volume of the last trade),
 * int outside, int inside (volume traded at the ask / at the bid), short length, then the
 * realtime record of that length.
 */
public class QuoteRealTimePacket extends QuotePacket {
	public static final int FUNCTION_ID = 1002;

	private final List<CodeInfo> reqCodes = new ArrayList<CodeInfo>();
	private final List<Record> records = new ArrayList<Record>();
	protected Record current;

	public QuoteRealTimePacket() {
		super(FUNCTION_ID);
	}

	public QuoteRealTimePacket(byte[] body) {
		this(FUNCTION_ID, body);
	}

	protected QuoteRealTimePacket(int functionId, byte[] body) {
		super(functionId);
		unpack(body);
	}

	public void setReqCodeInfo(CodeInfo info) {
		reqCodes.clear();
		reqCodes.add(info);
	}

	/**
	 * Puts the cursor on the record of this code.
	 *
	 * @return whether the answer has a record for the code
	 */
	public boolean setAnsCodeInfo(CodeInfo info) {
		for (Record r : records) {
			if (r.codeInfo.equals(info)) {
				current = r;
				return true;
			}
		}
		return false;
	}

	public CodeInfo getCodeInfo() {
		if (current != null) {
			return current.codeInfo;
		}
		return reqCodes.isEmpty() ? null : reqCodes.get(0);
	}

	public float getNewPrice() {
		return real(current == null ? 0 : current.data.getNewPrice());
	}

	public float getBuyPrice1() {
		return real(buyPrice(1));
	}

	public float getBuyPrice2() {
		return real(buyPrice(2));
	}

	public float getBuyPrice3() {
		return real(buyPrice(3));
	}

	public float getBuyPrice4() {
		return real(buyPrice(4));
	}

	public float getBuyPrice5() {
		return real(buyPrice(5));
	}

	public float getSellPrice1() {
		return real(sellPrice(1));
	}

	public float getSellPrice2() {
		return real(sellPrice(2));
	}

	public float getSellPrice3() {
		return real(sellPrice(3));
	}

	public float getSellPrice4() {
		return real(sellPrice(4));
	}

	public float getSellPrice5() {
		return real(sellPrice(5));
	}

	public int getBuyCount1() {
		return buyCount(1);
	}

	public int getBuyCount2() {
		return buyCount(2);
	}

	public int getBuyCount3() {
		return buyCount(3);
	}

	public int getBuyCount4() {
		return buyCount(4);
	}

	public int getBuyCount5() {
		return buyCount(5);
	}

	public int getSellCount1() {
		return sellCount(1);
	}

	public int getSellCount2() {
		return sellCount(2);
	}

	public int getSellCount3() {
		return sellCount(3);
	}

	public int getSellCount4() {
		return sellCount(4);
	}

	public int getSellCount5() {
		return sellCount(5);
	}

	/** Counts as text are in hands. */
	public String getBuyCount1Str() {
		return hands(buyCount(1));
	}

	public String getBuyCount2Str() {
		return hands(buyCount(2));
	}

	public String getBuyCount3Str() {
		return hands(buyCount(3));
	}

	public String getBuyCount4Str() {
		return hands(buyCount(4));
	}

	public String getBuyCount5Str() {
		return hands(buyCount(5));
	}

	public String getSellCount1Str() {
		return hands(sellCount(1));
	}

	public String getSellCount2Str() {
		return hands(sellCount(2));
	}

	public String getSellCount3Str() {
		return hands(sellCount(3));
	}

	public String getSellCount4Str() {
		return hands(sellCount(4));
	}

	public String getSellCount5Str() {
		return hands(sellCount(5));
	}

	/** Upper price limit; 0 when the security has none. */
	public float getUpperLim() {
		return real(current == null ? 0 : current.upLimit);
	}

	public String getUpperLimStr() {
		return QuoteSimpleInitPacket.getDecimalFormat(getCodeInfo()).format(getUpperLim());
	}

	public String getLowerLimStr() {
		return QuoteSimpleInitPacket.getDecimalFormat(getCodeInfo())
				.format(real(current == null ? 0 : current.downLimit));
	}

	/** 委比: (bid volume - ask volume) / (bid volume + ask volume) over five levels, "12.34%". */
	public String getWeiBi() {
		long buy = sumBuy();
		long sell = sumSell();
		if (buy + sell == 0) {
			return "--";
		}
		return QuoteSimpleInitPacket.DECIMALFORMAT_2.format((buy - sell) * 100.0 / (buy + sell)) + "%";
	}

	/** 委差: bid volume minus ask volume over five levels, in hands. */
	public long getWeiCha() {
		return (sumBuy() - sumSell()) / perHand();
	}

	public int getPerHandAmount() {
		return current == null ? 0 : current.data.getHand();
	}

	/** Volume of the last trade (现手), in units. */
	public long getCurrent() {
		return current == null ? 0 : current.current;
	}

	/**
	 * 量比: volume per minute so far against the average volume per minute of the last five days.
	 *
	 * @param fiveDayVol average daily volume of the last five days, in hands
	 */
	public String getLiangBi(long fiveDayVol) {
		if (current == null || fiveDayVol <= 0 || current.minute <= 0) {
			return "--";
		}
		double perMinute = (double) current.data.getTotal() / perHand() / Math.min(current.minute, dayMinutes());
		return QuoteSimpleInitPacket.DECIMALFORMAT_2.format(perMinute / ((double) fiveDayVol / dayMinutes()));
	}

	/**
	 * 振幅: (high - low) / prevClose, in percent, as "1.23" (no "%").
	 */
	public String getZhenFu(float prevClose) {
		if (current == null || prevClose == 0) {
			return "0.00";
		}
		float range = real(current.data.getMaxPrice() - current.data.getMinPrice());
		return QuoteSimpleInitPacket.DECIMALFORMAT_2.format(range * 100.0 / prevClose);
	}

	/** 外盘: volume traded at the ask, in units. */
	public long getOutside() {
		return current == null ? 0 : current.outside;
	}

	/** 内盘: volume traded at the bid, in units. */
	public long getInside() {
		return current == null ? 0 : current.inside;
	}

	protected float real(long scaled) {
		return (float) ((double) scaled / priceUnit(getCodeInfo()));
	}

	protected int perHand() {
		int hand = getPerHandAmount();
		return hand <= 0 ? 1 : hand;
	}

	private String hands(int count) {
		return String.valueOf(count / perHand());
	}

	private long sumBuy() {
		long s = 0;
		for (int i = 1; i <= 5; i++) {
			s += buyCount(i);
		}
		return s;
	}

	private long sumSell() {
		long s = 0;
		for (int i = 1; i <= 5; i++) {
			s += sellCount(i);
		}
		return s;
	}

	private int dayMinutes() {
		List<SecuTypeTime> sessions = getCodeInfo() == null ? null
				: QuoteSimpleInitPacket.getInstance().getOpenCloseTime(getCodeInfo().getCodeType());
		int minutes = 0;
		if (sessions != null) {
			for (SecuTypeTime t : sessions) {
				minutes += t.getCloseTime() - t.getOpenTime();
			}
		}
		return minutes > 0 ? minutes : 240;
	}

	private int buyPrice(int level) {
		if (current == null) {
			return 0;
		}
		AbstractRealTimeData d = current.data;
		if (d instanceof HSStockRealTimeData) {
			return ((HSStockRealTimeData) d).getBuyPrice(level);
		}
		if (d instanceof HSOPTRealTimeData) {
			OrderUnit bid = ((HSOPTRealTimeData) d).getBid();
			return level == 1 && bid != null ? bid.getPrice() : 0;
		}
		if (d instanceof HSIndexRealTimeData) {
			return 0;
		}
		return level == 1 ? d.getBuyPrice1() : 0;
	}

	private int sellPrice(int level) {
		if (current == null) {
			return 0;
		}
		AbstractRealTimeData d = current.data;
		if (d instanceof HSStockRealTimeData) {
			return ((HSStockRealTimeData) d).getSellPrice(level);
		}
		if (d instanceof HSOPTRealTimeData) {
			OrderUnit offer = ((HSOPTRealTimeData) d).getOffer();
			return level == 1 && offer != null ? offer.getPrice() : 0;
		}
		if (d instanceof HSIndexRealTimeData) {
			return 0;
		}
		return level == 1 ? d.getSellPrice1() : 0;
	}

	private int buyCount(int level) {
		if (current == null) {
			return 0;
		}
		AbstractRealTimeData d = current.data;
		if (d instanceof HSStockRealTimeData) {
			return ((HSStockRealTimeData) d).getBuyCount(level);
		}
		if (d instanceof HSOPTRealTimeData) {
			OrderUnit bid = ((HSOPTRealTimeData) d).getBid();
			return level == 1 && bid != null ? (int) bid.getQty() : 0;
		}
		// an index record's first counts are its long and short totals (the sums over its levels)
		return level == 1 ? d.getBuyCount1() : 0;
	}

	private int sellCount(int level) {
		if (current == null) {
			return 0;
		}
		AbstractRealTimeData d = current.data;
		if (d instanceof HSStockRealTimeData) {
			return ((HSStockRealTimeData) d).getSellCount(level);
		}
		if (d instanceof HSOPTRealTimeData) {
			OrderUnit offer = ((HSOPTRealTimeData) d).getOffer();
			return level == 1 && offer != null ? (int) offer.getQty() : 0;
		}
		return level == 1 ? d.getSellCount1() : 0;
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putShort(out, reqCodes.size());
		for (CodeInfo info : reqCodes) {
			putCodeInfo(out, info);
		}
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		int n = in.getShort();
		for (int i = 0; i < n; i++) {
			Record r = new Record();
			r.codeInfo = getCodeInfo(in);
			r.prevClose = in.getInt();
			r.upLimit = in.getInt();
			r.downLimit = in.getInt();
			r.minute = in.getShort();
			r.current = in.getInt();
			r.outside = in.getInt();
			r.inside = in.getInt();
			int length = in.getShort();
			int offset = in.position();
			in.position(offset + length);
			try {
				r.data = AbstractRealTimeData.createEntity(r.codeInfo, in.array(), offset);
			} catch (Exception e) {
				r.data = null;
			}
			if (r.data != null) {
				records.add(r);
			}
		}
		if (current == null && !records.isEmpty()) {
			current = records.get(0);
		}
	}

	/** One code's realtime record and the header values that came with it. */
	protected static class Record {
		CodeInfo codeInfo;
		int prevClose;
		int upLimit;
		int downLimit;
		int minute;
		long current;
		long outside;
		long inside;
		AbstractRealTimeData data;
	}
}
