// Stand-in for the quote SDK's K-line (1026): bars of one code and period, with the chart's indicators.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.tool.QuoteTool;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request: the code, how many of the newest bars to skip (setReqBeginPosition), how many bars
 * (setReqDay) and the period (setReqPeriod: 192 1 minute, 48 5 minutes, 64 15, 80 30, 96 60,
 * 16 day, 128 week). Answer: the bars, oldest first, read through setIndex. Day and week bars
 * are dated yyyyMMdd, intraday bars (year - 1990) * 10^8 + MMddHHmm.
 * <p>
 * The indicators are computed from the bars with the usual formulas, and again after
 * addDataBefore: MA(n); MACD 12/26/9 (EMA from the first close, DEA from the first DIFF,
 * MACD = 2 * (DIFF - DEA)); KDJ 9/3/3 (K and D start at 50); RSI(n) with Wilder's smoothing;
 * WR(n) = (highest high - close) / (highest high - lowest low) * 100; PSY 12 and its 6-bar MA;
 * BIAS(n) = (close - MA(n)) / MA(n) * 100; ASI as the running sum of Wilder's swing index
 * (16 * X / R * K) and its 10-bar MA; VR 26. A bar without enough bars before it has no value
 * (0) for MA, MACD's first bar, RSI, PSY, BIAS, ASI's MA and VR, and top/bottom values leave
 * such bars out.
 * <p>
 * Request bytes: the code, int begin, short count, short period. Answer bytes: the code, int
 * previous close (the close before the first bar), short n, then per bar long date, int open,
 * int high, int low, int close (scaled), long volume, double amount.
 */
public class QuoteKlinePacket extends QuotePacket {
	public static final int FUNCTION_ID = 1026;

	private CodeInfo reqCodeInfo;
	private int reqBeginPosition;
	private short reqDay;
	private short reqPeriod;

	private CodeInfo codeInfo;
	private int preClose;
	private final List<long[]> bars = new ArrayList<long[]>();
	private final List<Double> amounts = new ArrayList<Double>();
	private int index;

	private float[] closes;
	private float[] highs;
	private float[] lows;
	private float[] opens;
	private long[] volumes;
	private final Map<Integer, Series> maSeries = new HashMap<Integer, Series>();
	private MacdData macdData;
	private KdjData kdjData;
	private RsiData rsiData;
	private WrData wrData;
	private PsyData psyData;
	private AsiData asiData;
	private VrData vrData;
	private BiasData biasData;

	public QuoteKlinePacket() {
		super(FUNCTION_ID);
	}

	public QuoteKlinePacket(byte[] body) {
		this();
		unpack(body);
	}

	public void setReqCodeInfo(CodeInfo info) {
		this.reqCodeInfo = info;
	}

	public void setReqBeginPosition(int position) {
		this.reqBeginPosition = position;
	}

	public void setReqDay(short count) {
		this.reqDay = count;
	}

	public void setReqPeriod(short period) {
		this.reqPeriod = period;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo != null ? codeInfo : reqCodeInfo;
	}

	public int getDataSize() {
		return bars.size();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getOpenPrice() {
		return real(bar(index)[1]);
	}

	public float getMaxPrice() {
		return real(bar(index)[2]);
	}

	public float getMinPrice() {
		return real(bar(index)[3]);
	}

	public float getClosePrice() {
		return getClosePrice(index);
	}

	public float getClosePrice(int i) {
		return real(bar(i)[4]);
	}

	public long getDate() {
		return getDate(index);
	}

	public long getDate(int i) {
		return bar(i)[0];
	}

	/** Volume of the bar, in units. */
	public long getTotalDealAmount() {
		return bar(index)[5];
	}

	/** Volume of the bar in hands, as number text. */
	public String getTotalDealAmountStr() {
		return String.valueOf(getTotalDealAmount() / QuoteTool.getDefaultHand(getCodeInfo()));
	}

	/** Amount of the bar, as number text. */
	public String getTotalDealAmountOfMoneyStr() {
		return index >= 0 && index < amounts.size() ? String.valueOf(amounts.get(index)) : "0";
	}

	/** The close before the bar (the previous bar's, or the answer's previous close for the first). */
	public String getPreClosePriceStr() {
		return QuoteSimpleInitPacket.getDecimalFormat(getCodeInfo()).format(preCloseOf(index));
	}

	/** Change of the bar's close from the close before it, in percent ("1.23", no "%"). */
	public String getUpDownPercentStr() {
		float pre = preCloseOf(index);
		if (pre == 0) {
			return "0.00";
		}
		return QuoteSimpleInitPacket.DECIMALFORMAT_2.format((getClosePrice() - pre) * 100.0 / pre);
	}

	/**
	 * Turnover of the bar against the given floating volume (in hands), as "1.23%"; "--" when
	 * that is not positive.
	 */
	public String getChangedHand(float floatHands) {
		if (floatHands <= 0) {
			return "--";
		}
		double hands = (double) getTotalDealAmount() / QuoteTool.getDefaultHand(getCodeInfo());
		return QuoteSimpleInitPacket.DECIMALFORMAT_2.format(hands * 100.0 / floatHands) + "%";
	}

	/** MA(n) of the bar; 0 before the n-th bar. */
	public float getMA(int n) {
		return ma(n).get(index);
	}

	public float getMATopValue(int n, int from, int to) {
		return ma(n).top(from, to);
	}

	public float getMABottomValue(int n, int from, int to) {
		return ma(n).bottom(from, to);
	}

	public float getTopPriceDuringPointedDays(int from, int to) {
		prepare();
		return new Series(highs, 0).top(from, to);
	}

	public float getBottomPriceDuringPointedDays(int from, int to) {
		prepare();
		return new Series(lows, 0).bottom(from, to);
	}

	public long getTopDealAmountDuringPointedDays(int from, int to) {
		prepare();
		long top = 0;
		for (int i = Math.max(0, from); i <= Math.min(to, volumes.length - 1); i++) {
			top = Math.max(top, volumes[i]);
		}
		return top;
	}

	public long getBottomDealAmountDuringPointedDays(int from, int to) {
		prepare();
		long bottom = Long.MAX_VALUE;
		for (int i = Math.max(0, from); i <= Math.min(to, volumes.length - 1); i++) {
			bottom = Math.min(bottom, volumes[i]);
		}
		return bottom == Long.MAX_VALUE ? 0 : bottom;
	}

	/** Puts the older packet's bars before these and computes the indicators again. */
	public void addDataBefore(QuoteKlinePacket older) {
		if (older == null || older.bars.isEmpty()) {
			return;
		}
		bars.addAll(0, older.bars);
		amounts.addAll(0, older.amounts);
		preClose = older.preClose;
		if (codeInfo == null) {
			codeInfo = older.codeInfo;
		}
		index += older.bars.size();
		invalidate();
	}

	public MacdData getMacdData() {
		prepare();
		if (macdData == null) {
			macdData = new MacdData(closes);
		}
		return macdData;
	}

	public KdjData getKdjData() {
		prepare();
		if (kdjData == null) {
			kdjData = new KdjData(highs, lows, closes);
		}
		return kdjData;
	}

	public RsiData getRsiData() {
		prepare();
		if (rsiData == null) {
			rsiData = new RsiData(closes);
		}
		return rsiData;
	}

	public WrData getWrData() {
		prepare();
		if (wrData == null) {
			wrData = new WrData(highs, lows, closes);
		}
		return wrData;
	}

	public PsyData getPsyData() {
		prepare();
		if (psyData == null) {
			psyData = new PsyData(closes);
		}
		return psyData;
	}

	public AsiData getAsiData() {
		prepare();
		if (asiData == null) {
			asiData = new AsiData(opens, highs, lows, closes);
		}
		return asiData;
	}

	public VrData getVrData() {
		prepare();
		if (vrData == null) {
			vrData = new VrData(closes, volumes);
		}
		return vrData;
	}

	public BiasData getBiasData() {
		prepare();
		if (biasData == null) {
			biasData = new BiasData(closes);
		}
		return biasData;
	}

	private Series ma(int n) {
		prepare();
		Series s = maSeries.get(n);
		if (s == null) {
			s = movingAverage(closes, n);
			maSeries.put(n, s);
		}
		return s;
	}

	private float preCloseOf(int i) {
		if (i > 0 && i < bars.size()) {
			return getClosePrice(i - 1);
		}
		return real(preClose);
	}

	private long[] bar(int i) {
		return i >= 0 && i < bars.size() ? bars.get(i) : new long[6];
	}

	private float real(long scaled) {
		return (float) ((double) scaled / priceUnit(getCodeInfo()));
	}

	private void invalidate() {
		closes = null;
		maSeries.clear();
		macdData = null;
		kdjData = null;
		rsiData = null;
		wrData = null;
		psyData = null;
		asiData = null;
		vrData = null;
		biasData = null;
	}

	private void prepare() {
		if (closes != null) {
			return;
		}
		int n = bars.size();
		opens = new float[n];
		highs = new float[n];
		lows = new float[n];
		closes = new float[n];
		volumes = new long[n];
		for (int i = 0; i < n; i++) {
			long[] b = bars.get(i);
			opens[i] = real(b[1]);
			highs[i] = real(b[2]);
			lows[i] = real(b[3]);
			closes[i] = real(b[4]);
			volumes[i] = b[5];
		}
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putCodeInfo(out, reqCodeInfo);
		putInt(out, reqBeginPosition);
		putShort(out, reqDay);
		putShort(out, reqPeriod);
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		codeInfo = getCodeInfo(in);
		preClose = in.getInt();
		int n = in.getShort();
		for (int i = 0; i < n; i++) {
			long date = in.getLong();
			long open = in.getInt();
			long high = in.getInt();
			long low = in.getInt();
			long close = in.getInt();
			long volume = in.getLong();
			bars.add(new long[] {date, open, high, low, close, volume});
			amounts.add(in.getDouble());
		}
	}

	// ---- indicators ----

	/** Values per bar; bars before `first` have none (0) and are left out of top and bottom. */
	static final class Series {
		final float[] v;
		final int first;

		Series(float[] v, int first) {
			this.v = v;
			this.first = first;
		}

		float get(int i) {
			return i >= first && i >= 0 && i < v.length ? v[i] : 0;
		}

		float top(int from, int to) {
			float top = -Float.MAX_VALUE;
			for (int i = Math.max(from, first); i <= Math.min(to, v.length - 1); i++) {
				top = Math.max(top, v[i]);
			}
			return top == -Float.MAX_VALUE ? 0 : top;
		}

		float bottom(int from, int to) {
			float bottom = Float.MAX_VALUE;
			for (int i = Math.max(from, first); i <= Math.min(to, v.length - 1); i++) {
				bottom = Math.min(bottom, v[i]);
			}
			return bottom == Float.MAX_VALUE ? 0 : bottom;
		}
	}

	static Series movingAverage(float[] x, int n) {
		float[] out = new float[x.length];
		double sum = 0;
		for (int i = 0; i < x.length; i++) {
			sum += x[i];
			if (i >= n) {
				sum -= x[i - n];
			}
			if (i >= n - 1) {
				out[i] = (float) (sum / n);
			}
		}
		return new Series(out, n - 1);
	}

	private static float highest(float[] h, int from, int to) {
		float max = -Float.MAX_VALUE;
		for (int i = Math.max(0, from); i <= to; i++) {
			max = Math.max(max, h[i]);
		}
		return max;
	}

	private static float lowest(float[] l, int from, int to) {
		float min = Float.MAX_VALUE;
		for (int i = Math.max(0, from); i <= to; i++) {
			min = Math.min(min, l[i]);
		}
		return min;
	}

	/** Largest of several series over a range, counting each from its first value. */
	private static float top(int from, int to, Series... series) {
		float top = -Float.MAX_VALUE;
		for (Series s : series) {
			for (int i = Math.max(from, s.first); i <= Math.min(to, s.v.length - 1); i++) {
				top = Math.max(top, s.v[i]);
			}
		}
		return top == -Float.MAX_VALUE ? 0 : top;
	}

	private static float bottom(int from, int to, Series... series) {
		float bottom = Float.MAX_VALUE;
		for (Series s : series) {
			for (int i = Math.max(from, s.first); i <= Math.min(to, s.v.length - 1); i++) {
				bottom = Math.min(bottom, s.v[i]);
			}
		}
		return bottom == Float.MAX_VALUE ? 0 : bottom;
	}

	/** MACD 12/26/9. */
	public static final class MacdData {
		private final Series diff;
		private final Series dea;
		private final Series macd;

		MacdData(float[] c) {
			float[] d = new float[c.length];
			float[] e = new float[c.length];
			float[] m = new float[c.length];
			double ema12 = 0;
			double ema26 = 0;
			double dea9 = 0;
			for (int i = 0; i < c.length; i++) {
				if (i == 0) {
					ema12 = c[0];
					ema26 = c[0];
				} else {
					ema12 += 2.0 / 13 * (c[i] - ema12);
					ema26 += 2.0 / 27 * (c[i] - ema26);
				}
				double dif = ema12 - ema26;
				dea9 = i == 0 ? dif : dea9 + 2.0 / 10 * (dif - dea9);
				d[i] = (float) dif;
				e[i] = (float) dea9;
				m[i] = (float) (2 * (dif - dea9));
			}
			diff = new Series(d, 1);
			dea = new Series(e, 1);
			macd = new Series(m, 1);
		}

		public float getMACD(int i) {
			return macd.get(i);
		}

		public float getDIFF(int i) {
			return diff.get(i);
		}

		public float getDea(int i) {
			return dea.get(i);
		}

		public float getMACDTopValue(int from, int to) {
			return top(from, to, macd, diff, dea);
		}

		public float getMACDBottomValue(int from, int to) {
			return bottom(from, to, macd, diff, dea);
		}
	}

	/** KDJ 9/3/3. */
	public static final class KdjData {
		private final Series k;
		private final Series d;
		private final Series j;

		KdjData(float[] h, float[] l, float[] c) {
			float[] kk = new float[c.length];
			float[] dd = new float[c.length];
			float[] jj = new float[c.length];
			double kPrev = 50;
			double dPrev = 50;
			for (int i = 0; i < c.length; i++) {
				float hh = highest(h, i - 8, i);
				float ll = lowest(l, i - 8, i);
				double rsv = hh == ll ? 50 : (c[i] - ll) * 100.0 / (hh - ll);
				kPrev = 2.0 / 3 * kPrev + rsv / 3;
				dPrev = 2.0 / 3 * dPrev + kPrev / 3;
				kk[i] = (float) kPrev;
				dd[i] = (float) dPrev;
				jj[i] = (float) (3 * kPrev - 2 * dPrev);
			}
			k = new Series(kk, 0);
			d = new Series(dd, 0);
			j = new Series(jj, 0);
		}

		public float getKData(int i) {
			return k.get(i);
		}

		public float getDData(int i) {
			return d.get(i);
		}

		public float getJData(int i) {
			return j.get(i);
		}

		public float getKDJTopValue(int from, int to) {
			return top(from, to, k, d, j);
		}

		public float getKDJBottomValue(int from, int to) {
			return bottom(from, to, k, d, j);
		}
	}

	/** RSI(n) with Wilder's smoothing; the chart asks for 6, 12 and 24. */
	public static final class RsiData {
		private final float[] c;
		private final Map<Integer, Series> series = new HashMap<Integer, Series>();

		RsiData(float[] c) {
			this.c = c;
		}

		private Series of(int n) {
			Series s = series.get(n);
			if (s == null) {
				float[] out = new float[c.length];
				double gain = 0;
				double loss = 0;
				for (int i = 1; i < c.length; i++) {
					double change = c[i] - c[i - 1];
					double g = Math.max(change, 0);
					double l = Math.max(-change, 0);
					if (i <= n) {
						gain += g / n;
						loss += l / n;
					} else {
						gain = (gain * (n - 1) + g) / n;
						loss = (loss * (n - 1) + l) / n;
					}
					if (i >= n) {
						out[i] = (float) (loss == 0 ? (gain == 0 ? 50 : 100) : 100 - 100 / (1 + gain / loss));
					}
				}
				s = new Series(out, n);
				series.put(n, s);
			}
			return s;
		}

		public float getRSI(int n, int i) {
			return of(n).get(i);
		}

		public float getRSITopValue(int n, int from, int to) {
			return of(n).top(from, to);
		}

		public float getRSIBottomValue(int n, int from, int to) {
			return of(n).bottom(from, to);
		}
	}

	/** Williams %R(n) on a 0..100 scale; the chart asks for 14 and 28. */
	public static final class WrData {
		private final float[] h;
		private final float[] l;
		private final float[] c;
		private final Map<Integer, Series> series = new HashMap<Integer, Series>();

		WrData(float[] h, float[] l, float[] c) {
			this.h = h;
			this.l = l;
			this.c = c;
		}

		private Series of(int n) {
			Series s = series.get(n);
			if (s == null) {
				float[] out = new float[c.length];
				for (int i = 0; i < c.length; i++) {
					float hh = highest(h, i - n + 1, i);
					float ll = lowest(l, i - n + 1, i);
					out[i] = hh == ll ? 0 : (hh - c[i]) * 100f / (hh - ll);
				}
				s = new Series(out, 0);
				series.put(n, s);
			}
			return s;
		}

		public float getWR(int n, int i) {
			return of(n).get(i);
		}
	}

	/** PSY 12 and its 6-bar MA. */
	public static final class PsyData {
		private final Series psy;
		private final Series psyMa;

		PsyData(float[] c) {
			int n = 12;
			float[] out = new float[c.length];
			for (int i = n; i < c.length; i++) {
				int up = 0;
				for (int j = i - n + 1; j <= i; j++) {
					if (c[j] > c[j - 1]) {
						up++;
					}
				}
				out[i] = up * 100f / n;
			}
			psy = new Series(out, n);
			float[] ma = new float[c.length];
			for (int i = n + 5; i < c.length; i++) {
				double sum = 0;
				for (int j = i - 5; j <= i; j++) {
					sum += out[j];
				}
				ma[i] = (float) (sum / 6);
			}
			psyMa = new Series(ma, n + 5);
		}

		public float getPSY(int i) {
			return psy.get(i);
		}

		public float getPSYMA(int i) {
			return psyMa.get(i);
		}

		public float getPSYAndPSYMATopValue(int from, int to) {
			return top(from, to, psy, psyMa);
		}

		public float getPSYAndPSYMABottomValue(int from, int to) {
			return bottom(from, to, psy, psyMa);
		}
	}

	/** ASI: running sum of the swing index, and its 10-bar MA. */
	public static final class AsiData {
		private final Series asi;
		private final Series asiMa;

		AsiData(float[] o, float[] h, float[] l, float[] c) {
			float[] out = new float[c.length];
			double sum = 0;
			for (int i = 1; i < c.length; i++) {
				double a = Math.abs(h[i] - c[i - 1]);
				double b = Math.abs(l[i] - c[i - 1]);
				double cc = Math.abs(h[i] - l[i - 1]);
				double d = Math.abs(c[i - 1] - o[i - 1]);
				double r;
				if (a > b && a > cc) {
					r = a + b / 2 + d / 4;
				} else if (b > cc && b > a) {
					r = b + a / 2 + d / 4;
				} else {
					r = cc + d / 4;
				}
				double x = (c[i] - c[i - 1]) + (c[i] - o[i]) / 2 + (c[i - 1] - o[i - 1]);
				double si = r == 0 ? 0 : 16 * x / r * Math.max(a, b);
				sum += si;
				out[i] = (float) sum;
			}
			asi = new Series(out, 0);
			asiMa = movingAverage(out, 10);
		}

		public float getASIData(int i) {
			return asi.get(i);
		}

		public float getASIMAData(int i) {
			return asiMa.get(i);
		}

		public float getASITopValue(int from, int to) {
			return asi.top(from, to);
		}

		public float getASIBottomValue(int from, int to) {
			return asi.bottom(from, to);
		}

		public float getASIMATopValue(int from, int to) {
			return asiMa.top(from, to);
		}

		public float getASIMABottomValue(int from, int to) {
			return asiMa.bottom(from, to);
		}
	}

	/** VR 26: volume on rising bars (plus half the unchanged) over volume on falling bars (plus half). */
	public static final class VrData {
		private final Series vr;

		VrData(float[] c, long[] v) {
			int n = 26;
			float[] out = new float[c.length];
			for (int i = n; i < c.length; i++) {
				double up = 0;
				double down = 0;
				double same = 0;
				for (int j = i - n + 1; j <= i; j++) {
					if (c[j] > c[j - 1]) {
						up += v[j];
					} else if (c[j] < c[j - 1]) {
						down += v[j];
					} else {
						same += v[j];
					}
				}
				double denominator = down + same / 2;
				out[i] = denominator == 0 ? 0 : (float) ((up + same / 2) * 100 / denominator);
			}
			vr = new Series(out, n);
		}

		public float getVRData(int i) {
			return vr.get(i);
		}

		public float getVRTopValue(int from, int to) {
			return vr.top(from, to);
		}

		public float getVRBottomValue(int from, int to) {
			return vr.bottom(from, to);
		}
	}

	/** BIAS(n); the chart asks for 6, 12 and 24. */
	public static final class BiasData {
		private final float[] c;
		private final Map<Integer, Series> series = new HashMap<Integer, Series>();

		BiasData(float[] c) {
			this.c = c;
		}

		private Series of(int n) {
			Series s = series.get(n);
			if (s == null) {
				Series ma = movingAverage(c, n);
				float[] out = new float[c.length];
				for (int i = n - 1; i < c.length; i++) {
					out[i] = ma.v[i] == 0 ? 0 : (c[i] - ma.v[i]) * 100f / ma.v[i];
				}
				s = new Series(out, n - 1);
				series.put(n, s);
			}
			return s;
		}

		public float getBIAS(int n, int i) {
			return of(n).get(i);
		}

		public float getBIASTopValue(int n, int from, int to) {
			return of(n).top(from, to);
		}

		public float getBIASBottomValue(int n, int from, int to) {
			return of(n).bottom(from, to);
		}
	}
}
