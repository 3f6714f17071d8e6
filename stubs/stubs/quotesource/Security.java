// Stand-in quote server's security: seed values and the deterministic price and volume model behind every answer.
package stubs.quotesource;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.tool.QuoteTool;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One security of the seed list. Day 0 is today, day d >= 1 is d trading days back. Every day
 * has DAY_TRADES trades (TRADES_PER_MINUTE per trading minute); the price of trade t runs from
 * the day's previous close (t = 0) to the day's close (t = DAY_TRADES) along a fixed wave, so
 * every answer (realtime, trend, bars, ticks) is computed from the same numbers.
 */
final class Security {
	static final int TRADES_PER_MINUTE = 20;

	final CodeInfo codeInfo;
	final String name;
	final String pinyin;
	final Market market;
	/** Search groups this security is found by (see QuoteSource code query). */
	final int groups;
	/** Previous close, scaled. */
	final int prevClose;
	/** Units in one hand. */
	final int hand;
	/** Hands per trade are size * (1..13). */
	final int size;
	/** Intraday swing as a fraction of the previous close. */
	final double swing;
	/** Largest daily change as a fraction. */
	final double dayMove;
	/** Amount of one unit traded at price 1. */
	final double amountFactor;
	/** Upper and lower price limit as a fraction of the previous close; 0 for none. */
	final double limit;
	final int phase;
	/** Total and floating shares (or bonds), in ten thousands. */
	final float totalShares;
	final float floatShares;
	/** Earnings and net assets per share, and the quarter they are for. */
	final float eps;
	final float nav;
	final int quarter;

	private final List<Integer> closes = new ArrayList<Integer>();
	private final Map<Integer, Bar> pastDayBars = new HashMap<Integer, Bar>();
	private long fiveDayVolume = -1;

	Security(String code, int type, String name, String pinyin, Market market, int groups, double prevClose,
			int size, double swing, double dayMove, double amountFactor, double limit, int phase,
			float totalShares, float floatShares, float eps, float nav, int quarter) {
		this.codeInfo = new CodeInfo(code, type);
		this.name = name;
		this.pinyin = pinyin;
		this.market = market;
		this.groups = groups;
		this.prevClose = roundTick(prevClose * market.priceUnit);
		this.hand = QuoteTool.getDefaultHand(codeInfo);
		this.size = size;
		this.swing = swing;
		this.dayMove = dayMove;
		this.amountFactor = amountFactor;
		this.limit = limit;
		this.phase = phase;
		this.totalShares = totalShares;
		this.floatShares = floatShares;
		this.eps = eps;
		this.nav = nav;
		this.quarter = quarter;
	}

	/** "019547.SH": the code and its exchange. */
	String key() {
		return codeInfo.getCode() + ((codeInfo.getCodeType() & 0x0F00) == 0x0200 ? ".SZ" : ".SH");
	}

	int roundTick(double scaled) {
		long steps = Math.round(scaled / market.tick);
		return (int) Math.max(1, steps) * market.tick;
	}

	/** A fixed number in [-1, 1] for day d. */
	private double dayFactor(int d) {
		return Math.floorMod(d * 7919 + phase * 104729, 2003) / 1001.0 - 1.0;
	}

	/** Close of day d (d = 0: today's close once all trades are done; d = 1: the previous close). */
	synchronized int close(int d) {
		if (closes.isEmpty()) {
			closes.add(roundTick(prevClose * (1 + dayMove * dayFactor(0))));
			closes.add(prevClose);
		}
		while (closes.size() <= d) {
			int k = closes.size() - 1;
			closes.add(roundTick(closes.get(k) / (1 + dayMove * dayFactor(k))));
		}
		return closes.get(d);
	}

	private static double tri(double x, int period) {
		double q = Math.floorMod((long) Math.floor(x), period) / (double) period;
		return q < 0.25 ? 4 * q : q < 0.75 ? 2 - 4 * q : 4 * q - 4;
	}

	private static double wave(double x) {
		return 0.7 * tri(x, 2400) + 0.3 * tri(x, 60);
	}

	/** Price of trade t (0..DAY_TRADES) on day d, scaled; t = 0 is the day's previous close. */
	int price(int d, int t) {
		int pc = close(d + 1);
		int c = close(d);
		double f = t / (double) QuoteSource.DAY_TRADES;
		double x0 = phase * 53 + d * 131;
		double w = wave(x0 + t) - wave(x0) - (wave(x0 + QuoteSource.DAY_TRADES) - wave(x0)) * f;
		int p = roundTick(pc + (c - pc) * f + pc * swing * w);
		if (t > 0 && t < QuoteSource.DAY_TRADES) {
			// -2..2 steps that differ by at least two steps from one trade to the next, so every
			// trade moves the price
			p = Math.max(market.tick, p + (Math.floorMod(t * 3 + phase, 5) - 2) * market.tick);
		}
		return p;
	}

	/** Units traded in trade t (t >= 1) of day d. */
	long volume(int d, int t) {
		return (long) hand * size * (1 + Math.floorMod(t * 7 + d * 3 + phase, 13));
	}

	/** Whether trade t of day d was a buy (done at the ask). */
	boolean isBuy(int d, int t) {
		return Math.floorMod(t * t * 7 + t * 3 + d * 11 + phase, 5) < 3;
	}

	double amount(long units, int price) {
		return units * (double) price / market.priceUnit * amountFactor;
	}

	int upLimit() {
		return limit == 0 ? 0 : roundTick(prevClose * (1 + limit));
	}

	int downLimit() {
		return limit == 0 ? 0 : roundTick(prevClose * (1 - limit));
	}

	/** Average daily volume of the last five days, in hands. */
	synchronized long fiveDayVolume() {
		if (fiveDayVolume < 0) {
			long sum = 0;
			for (int d = 1; d <= 5; d++) {
				for (int t = 1; t <= QuoteSource.DAY_TRADES; t++) {
					sum += volume(d, t);
				}
			}
			fiveDayVolume = sum / 5 / hand;
		}
		return fiveDayVolume;
	}

	/** Best bid right after trade t of day d: a buy is done at the ask, the bid one step below. */
	int bid(int d, int t) {
		int p = price(d, t);
		return isBuy(d, t) ? Math.max(0, p - market.tick) : p;
	}

	/** Best ask right after trade t of day d. */
	int ask(int d, int t) {
		int p = price(d, t);
		return isBuy(d, t) ? p : p + market.tick;
	}

	/** 1-based trading minute of trade t. */
	static int minuteOf(int t) {
		return (t + TRADES_PER_MINUTE - 1) / TRADES_PER_MINUTE;
	}

	/**
	 * The minute trend of day d after its trade `trades`: point 0 is the opening trade, point m
	 * (1..) the close, average price and volume of trading minute m (the part of it traded so far).
	 */
	Trend trend(int d, int trades) {
		int minutes = minuteOf(trades);
		Trend tr = new Trend(trades == 0 ? 0 : minutes + 1);
		long cumV = 0;
		double cumPV = 0;
		int point = 0;
		for (int t = 1; t <= trades; t++) {
			int p = price(d, t);
			long v = volume(d, t);
			cumV += v;
			cumPV += (double) v * p;
			point = t == 1 ? 0 : minuteOf(t);
			tr.price[point] = p;
			tr.volume[point] += v;
			tr.avg[point] = (int) Math.round(cumPV / cumV);
			if (t == 1) {
				tr.open = p;
			}
		}
		// a minute with no trade (only possible for minute 1 when it holds just the opening trade)
		for (int i = 1; i < tr.price.length; i++) {
			if (tr.price[i] == 0) {
				tr.price[i] = tr.price[i - 1];
				tr.avg[i] = tr.avg[i - 1];
			}
		}
		tr.prevClose = close(d + 1);
		return tr;
	}

	/** Trading date of day d: today is the latest weekday up to the clock's date. */
	static LocalDate dateOf(int d) {
		LocalDate day = LocalDate.now();
		while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
			day = day.minusDays(1);
		}
		for (int i = 0; i < d; i++) {
			day = day.minusDays(1);
			while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
				day = day.minusDays(1);
			}
		}
		return day;
	}

	/** Day d back from today for a date, or -1 when it is not a trading date up to today. */
	static int dayOf(LocalDate date) {
		LocalDate today = dateOf(0);
		if (date.isAfter(today) || date.getDayOfWeek() == DayOfWeek.SATURDAY
				|| date.getDayOfWeek() == DayOfWeek.SUNDAY) {
			return -1;
		}
		int d = 0;
		for (LocalDate x = date; x.isBefore(today); x = x.plusDays(1)) {
			if (x.getDayOfWeek() != DayOfWeek.SATURDAY && x.getDayOfWeek() != DayOfWeek.SUNDAY) {
				d++;
			}
		}
		return d;
	}

	static long yyyymmdd(LocalDate day) {
		return day.getYear() * 10000L + day.getMonthValue() * 100 + day.getDayOfMonth();
	}

	/** Open, high, low, close, volume and amount of trades from..to of day d. */
	Bar bar(int d, int from, int to, long date) {
		Bar b = new Bar();
		b.date = date;
		for (int t = from; t <= to; t++) {
			int p = price(d, t);
			long v = volume(d, t);
			if (t == from) {
				b.open = p;
				b.high = p;
				b.low = p;
			}
			b.high = Math.max(b.high, p);
			b.low = Math.min(b.low, p);
			b.close = p;
			b.volume += v;
			b.amount += amount(v, p);
		}
		return b;
	}

	/** The day bar of day d; today's covers the trades so far. */
	Bar dayBar(int d, int trades) {
		if (d == 0) {
			return bar(0, 1, trades, yyyymmdd(dateOf(0)));
		}
		synchronized (pastDayBars) {
			Bar b = pastDayBars.get(d);
			if (b == null) {
				b = bar(d, 1, QuoteSource.DAY_TRADES, yyyymmdd(dateOf(d)));
				pastDayBars.put(d, b);
			}
			return b;
		}
	}

	/**
	 * The newest `count` bars of a period, newest first: minutes per bar (1, 5, 15, 30, 60), or
	 * 0 for day bars and -1 for week bars. Intraday bars are dated (year - 1990) * 10^8 + MMddHHmm
	 * of the bar's end, day and week bars yyyyMMdd of their last day.
	 */
	List<Bar> barsNewestFirst(int minutesPerBar, int count, int trades) {
		List<Bar> bars = new ArrayList<Bar>();
		if (trades <= 0) {
			return bars;
		}
		if (minutesPerBar == 0) {
			for (int d = 0; bars.size() < count; d++) {
				bars.add(dayBar(d, trades));
			}
		} else if (minutesPerBar < 0) {
			int d = 0;
			while (bars.size() < count) {
				LocalDate day = dateOf(d);
				int week = day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
				Bar newest = dayBar(d, trades);
				Bar w = new Bar();
				w.date = newest.date;
				w.close = newest.close;
				w.high = newest.high;
				w.low = newest.low;
				w.open = newest.open;
				w.volume = newest.volume;
				w.amount = newest.amount;
				d++;
				while (dateOf(d).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == week
						&& ChronoUnit.DAYS.between(dateOf(d), day) < 7) {
					Bar b = dayBar(d, trades);
					w.open = b.open;
					w.high = Math.max(w.high, b.high);
					w.low = Math.min(w.low, b.low);
					w.volume += b.volume;
					w.amount += b.amount;
					d++;
				}
				bars.add(w);
			}
		} else {
			int tradesPerBar = minutesPerBar * TRADES_PER_MINUTE;
			for (int d = 0; bars.size() < count; d++) {
				int dayTrades = d == 0 ? trades : QuoteSource.DAY_TRADES;
				int n = (dayTrades + tradesPerBar - 1) / tradesPerBar;
				LocalDate day = dateOf(d);
				for (int j = n - 1; j >= 0 && bars.size() < count; j--) {
					int clock = market.clockAt((j + 1) * minutesPerBar);
					long date = (day.getYear() - 1990) * 100000000L + day.getMonthValue() * 1000000L
							+ day.getDayOfMonth() * 10000L + (clock / 60) * 100L + clock % 60;
					bars.add(bar(d, j * tradesPerBar + 1, Math.min((j + 1) * tradesPerBar, dayTrades), date));
				}
			}
		}
		return bars;
	}

	/** One bar of a K-line. */
	static final class Bar {
		long date;
		int open;
		int high;
		int low;
		int close;
		long volume;
		double amount;
	}

	/** The minute points of one day's trend, prices scaled. */
	static final class Trend {
		int prevClose;
		int open;
		final int[] price;
		final int[] avg;
		final long[] volume;

		Trend(int points) {
			price = new int[points];
			avg = new int[points];
			volume = new long[points];
		}
	}

	/** Today's state after trade T (T >= 1). */
	Snapshot snapshot(int trades) {
		Snapshot s = new Snapshot();
		int tick = market.tick;
		s.trades = trades;
		s.price = prevClose;
		for (int t = 1; t <= trades; t++) {
			int p = price(0, t);
			long v = volume(0, t);
			if (t == 1) {
				s.open = p;
				s.high = p;
				s.low = p;
			}
			s.high = Math.max(s.high, p);
			s.low = Math.min(s.low, p);
			s.total += v;
			s.amount += amount(v, p);
			if (isBuy(0, t)) {
				s.outside += v;
			} else {
				s.inside += v;
			}
			s.price = p;
			s.current = v;
		}
		s.minute = (trades + TRADES_PER_MINUTE - 1) / TRADES_PER_MINUTE;
		int bid1 = trades > 0 ? bid(0, trades) : s.price - tick;
		int ask1 = trades > 0 ? ask(0, trades) : s.price;
		for (int i = 0; i < 5; i++) {
			s.bid[i] = Math.max(0, bid1 - i * tick);
			s.ask[i] = ask1 + i * tick;
			s.bidCount[i] = hand * size * (1 + Math.floorMod(trades * 3 + i * 5 + phase, 17));
			s.askCount[i] = hand * size * (1 + Math.floorMod(trades * 5 + i * 3 + phase + 11, 17));
		}
		int back = Math.max(0, trades - 5 * TRADES_PER_MINUTE);
		s.priceFiveMinutesAgo = back == 0 ? prevClose : price(0, back);
		return s;
	}

	/** Today's numbers after a given trade. */
	static final class Snapshot {
		int trades;
		int price;
		int open;
		int high;
		int low;
		long total;
		double amount;
		long outside;
		long inside;
		long current;
		int minute;
		int priceFiveMinutesAgo;
		final int[] bid = new int[5];
		final int[] ask = new int[5];
		final int[] bidCount = new int[5];
		final int[] askCount = new int[5];
	}
}
