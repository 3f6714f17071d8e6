// Stand-in for the quote SDK's minute trend base: one day's minute points of one code, updated by pushes.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Minute trend of one code: point 0 is the opening trade, point m the close, average price and
 * volume of trading minute m. The getters read the point setIndex chose; prices are real units.
 * <p>
 * Request bytes: the code (subclasses may add more). Answer bytes: the code, int prevClose,
 * int open, short points, then per point int price, int average price (scaled) and long volume
 * (subclasses may add more per point).
 */
public abstract class QuoteTrendAbstractPacket extends QuotePacket {
	private CodeInfo reqCodeInfo;
	private CodeInfo codeInfo;
	private int open;
	protected final List<int[]> points = new ArrayList<int[]>();
	protected final List<Long> volumes = new ArrayList<Long>();
	/** Volume up to and including each point, so a push can tell the minute's own volume. */
	private final List<Long> totals = new ArrayList<Long>();
	protected int index;

	protected QuoteTrendAbstractPacket(int functionId) {
		super(functionId);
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

	public void setIndex(int index) {
		this.index = index;
	}

	/** Points so far: trading minutes so far plus the opening point. */
	public int getDataSize() {
		return points.size();
	}

	public float getCurrentPrice() {
		return real(point()[0]);
	}

	public float getCurrentAveragePrice() {
		return real(point()[1]);
	}

	/** Volume of the point's minute. */
	public long getCurrentTotal2() {
		return index >= 0 && index < volumes.size() ? volumes.get(index) : 0;
	}

	/** The day's opening price. */
	public float getOpenPrice() {
		return real(open);
	}

	/** Highest price of all points. */
	public float getMaxPrice() {
		int max = 0;
		for (int[] p : points) {
			max = Math.max(max, p[0]);
		}
		return real(max);
	}

	/** Lowest price of all points. */
	public float getMinPrice() {
		int min = Integer.MAX_VALUE;
		for (int[] p : points) {
			min = Math.min(min, p[0]);
		}
		return real(points.isEmpty() ? 0 : min);
	}

	/** Largest volume of one minute. */
	public long getTopDealAmountDuringPointedTimes() {
		long max = 0;
		for (long v : volumes) {
			max = Math.max(max, v);
		}
		return max;
	}

	/**
	 * Takes a push for this code into the trend: the push's minute gets its price, volume and
	 * average; minutes skipped since the last point repeat the last price with no volume. Pushes
	 * for other codes, before the open or for a minute already passed are left out.
	 */
	public void updateAutoPushData(QuoteRtdAutoPacket push) {
		CodeInfo info = getCodeInfo();
		if (push == null || (info != null && !push.setAnsCodeInfo(info))) {
			return;
		}
		int minute = push.getMinute();
		if (minute <= 0 || minute < points.size() - 1) {
			return;
		}
		int unit = priceUnit(info);
		int price = (int) Math.round((double) push.getNewPrice() * unit);
		long total = push.getTotalDealAmount();
		if (points.isEmpty()) {
			open = (int) Math.round((double) push.getOpenPrice() * unit);
			points.add(new int[] {open, open});
			volumes.add(0L);
			totals.add(0L);
		}
		while (points.size() <= minute) {
			int[] last = points.get(points.size() - 1);
			points.add(new int[] {last[0], last[1]});
			volumes.add(0L);
			totals.add(totals.get(totals.size() - 1));
		}
		long before = totals.get(minute - 1);
		int[] prev = points.get(minute - 1);
		long volume = Math.max(0, total - before);
		int avg = total > 0 ? (int) Math.round(((double) prev[1] * before + (double) price * volume) / total) : price;
		points.set(minute, new int[] {price, avg});
		volumes.set(minute, volume);
		totals.set(minute, Math.max(total, before));
	}

	private int[] point() {
		return index >= 0 && index < points.size() ? points.get(index) : new int[] {0, 0};
	}

	protected float real(int scaled) {
		return (float) ((double) scaled / priceUnit(getCodeInfo()));
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putCodeInfo(out, reqCodeInfo);
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		codeInfo = getCodeInfo(in);
		in.getInt(); // previous close
		open = in.getInt();
		int n = in.getShort();
		long total = 0;
		for (int i = 0; i < n; i++) {
			int price = in.getInt();
			int avg = in.getInt();
			long volume = in.getLong();
			total += volume;
			points.add(new int[] {price, avg});
			volumes.add(volume);
			totals.add(total);
			readPoint(in, i);
		}
	}

	/** Reads what a subclass adds to each point. */
	protected void readPoint(ByteBuffer in, int i) {
	}
}
