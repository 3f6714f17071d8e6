// Stand-in for the quote server: answers quote requests and pushes from its own seed securities, in process.
package stubs.quotesource;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketCovertUtils;
import com.wellebex.armo.sdk.interfaces.error.ErrorUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The quote server the stand-in NetworkManager talks to. It "listens" on 127.0.0.1:18081 (the
 * app's quotes_addr), reads each request packet's bytes and computes the answer from its seed
 * list and a market clock.
 * <p>
 * The market clock counts today's trades (Security.TRADES_PER_MINUTE per trading minute); it
 * starts at trading minute 100 and moves on by one trade per push. Pushes run while some
 * connection has a subscription: a single daemon thread pushes every {@link #setPushPeriod}
 * milliseconds, and {@link #pushNow()} pushes at once (tests turn the thread off with
 * setPushPeriod(0) and drive pushes with pushNow()).
 */
public final class QuoteSource {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18081;
	/** Trades in a trading day (240 minutes). */
	public static final int DAY_TRADES = 240 * Security.TRADES_PER_MINUTE;
	/** The clock starts after this many of today's trades (trading minute 100). */
	public static final int START_TRADES = 100 * Security.TRADES_PER_MINUTE;
	public static final long DEFAULT_PUSH_PERIOD = 3000;

	static final int FID_PUSH = 101;
	static final int FID_CODE_QUERY = 200;
	static final int FID_INIT = 1001;
	static final int FID_REALTIME = 1002;
	static final int FID_TREND = 1003;
	static final int FID_FIELDS = 1004;
	static final int FID_LEAD_TREND = 1005;
	static final int FID_HIS_TREND = 1006;
	static final int FID_KLINE = 1026;
	static final int FID_STOCK_INFO = 1035;
	static final int FID_TICKS = 1539;
	static final int FID_SORT = 5009;
	static final int FID_COMBO = 36862;

	/** Search groups of the code query's type mask. */
	static final int GROUP_INDEX = 1;
	static final int GROUP_STOCK = 2;
	static final int GROUP_BOND = 4 | 128 | 256;
	static final int GROUP_OPTION = 8;
	static final int KNOWN_GROUPS = GROUP_INDEX | GROUP_STOCK | GROUP_BOND | GROUP_OPTION;

	private static final short[][] SESSIONS = {{570, 690}, {780, 900}};
	static final Market SH_SZ = new Market(4096, 1000, 2, 10, SESSIONS);
	static final Market OPTIONS = new Market(28672, 1000, 3, 1, SESSIONS);
	static final Market[] MARKETS = {SH_SZ, OPTIONS};

	static final List<Security> SEED = Collections.unmodifiableList(seed());

	private static final Object LOCK = new Object();
	private static int trades = START_TRADES;
	private static final Map<PushReceiver, List<CodeInfo>> subscriptions = new LinkedHashMap<PushReceiver, List<CodeInfo>>();
	private static long pushPeriod = DEFAULT_PUSH_PERIOD;
	private static ScheduledExecutorService pushThread;

	private QuoteSource() {
	}

	/** One answer: a function id and body, or an error number and text. */
	public static final class Reply {
		public final int functionId;
		public final byte[] body;
		public final int errorNo;
		public final String errorInfo;

		Reply(int functionId, byte[] body) {
			this(functionId, body, 0, null);
		}

		Reply(int functionId, byte[] body, int errorNo, String errorInfo) {
			this.functionId = functionId;
			this.body = body;
			this.errorNo = errorNo;
			this.errorInfo = errorInfo;
		}

		static Reply error(int functionId, int errorNo, String info) {
			return new Reply(functionId, null, errorNo, info);
		}
	}

	/** A connection that takes pushes. */
	public interface PushReceiver {
		void onPush(int functionId, byte[] body);
	}

	/** Whether this source listens on the address. */
	public static boolean accepts(String host, int port) {
		return port == PORT && (HOST.equals(host) || "localhost".equalsIgnoreCase(host));
	}

	/** Answers one request packet (its function id and packed bytes). */
	public static Reply answer(int functionId, byte[] request) {
		ByteBuffer in = ByteBuffer.wrap(request == null ? new byte[0] : request).order(ByteOrder.LITTLE_ENDIAN);
		try {
			synchronized (LOCK) {
				return dispatch(functionId, in);
			}
		} catch (BufferUnderflowException e) {
			return Reply.error(functionId, ErrorUtils.ERR_BAD_REQUEST, ErrorUtils.getErrorInfoByNo(ErrorUtils.ERR_BAD_REQUEST));
		} catch (UnknownCode e) {
			return Reply.error(functionId, ErrorUtils.ERR_UNKNOWN_CODE,
					ErrorUtils.getErrorInfoByNo(ErrorUtils.ERR_UNKNOWN_CODE) + "：" + e.getMessage());
		}
	}

	private static Reply dispatch(int functionId, ByteBuffer in) {
		switch (functionId) {
			case FID_INIT:
				return init(in);
			case FID_CODE_QUERY:
				return codeQuery(in);
			case FID_SORT:
				return sort(in);
			case FID_REALTIME:
				return realtime(in);
			case FID_STOCK_INFO:
				return stockInfo(in);
			case FID_FIELDS:
				return fields(in);
			case FID_TREND:
				return trend(in, FID_TREND);
			case FID_LEAD_TREND:
				return trend(in, FID_LEAD_TREND);
			case FID_HIS_TREND:
				return trend(in, FID_HIS_TREND);
			case FID_KLINE:
				return kline(in);
			case FID_TICKS:
				return ticks(in);
			case FID_COMBO:
				return combo(in);
			default:
				return badRequest(functionId, "功能号" + functionId);
		}
	}

	private static Reply badRequest(int functionId, String what) {
		return Reply.error(functionId, ErrorUtils.ERR_BAD_REQUEST,
				ErrorUtils.getErrorInfoByNo(ErrorUtils.ERR_BAD_REQUEST) + "：" + what);
	}

	/** Sets (replaces) the codes a connection gets pushes for ("type:code" items joined by ","). */
	public static void subscribe(PushReceiver receiver, String codes) {
		synchronized (LOCK) {
			subscriptions.put(receiver, MarketCovertUtils.strToCodeInfos(codes));
			schedule();
		}
	}

	/** Ends a connection's pushes; the push thread stops when no subscription is left. */
	public static void unsubscribe(PushReceiver receiver) {
		synchronized (LOCK) {
			subscriptions.remove(receiver);
			schedule();
		}
	}

	/**
	 * Moves the market on by one trade and pushes the subscribed codes to each connection now.
	 * Does nothing while no connection has a subscription.
	 */
	public static void pushNow() {
		Map<PushReceiver, byte[]> pushes = new LinkedHashMap<PushReceiver, byte[]>();
		synchronized (LOCK) {
			if (subscriptions.isEmpty()) {
				return;
			}
			if (trades < DAY_TRADES) {
				trades++;
			}
			for (Map.Entry<PushReceiver, List<CodeInfo>> e : subscriptions.entrySet()) {
				List<Security> known = new ArrayList<Security>();
				for (CodeInfo info : e.getValue()) {
					Security s = find(info);
					if (s != null) {
						known.add(s);
					}
				}
				if (!known.isEmpty()) {
					pushes.put(e.getKey(), realtimeBody(known));
				}
			}
		}
		for (Map.Entry<PushReceiver, byte[]> e : pushes.entrySet()) {
			e.getKey().onPush(FID_PUSH, e.getValue());
		}
	}

	/** Push period in milliseconds; 0 or less stops the push thread (pushNow still works). */
	public static void setPushPeriod(long millis) {
		synchronized (LOCK) {
			pushPeriod = millis;
			stopThread();
			schedule();
		}
	}

	/** Back to the start: clock at its first trade, no subscriptions, default push period. */
	public static void reset() {
		synchronized (LOCK) {
			trades = START_TRADES;
			subscriptions.clear();
			pushPeriod = DEFAULT_PUSH_PERIOD;
			stopThread();
		}
	}

	private static void schedule() {
		if (subscriptions.isEmpty() || pushPeriod <= 0) {
			stopThread();
		} else if (pushThread == null) {
			pushThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "quote-push");
					t.setDaemon(true);
					return t;
				}
			});
			pushThread.scheduleAtFixedRate(new Runnable() {
				public void run() {
					pushNow();
				}
			}, pushPeriod, pushPeriod, TimeUnit.MILLISECONDS);
		}
	}

	private static void stopThread() {
		if (pushThread != null) {
			pushThread.shutdownNow();
			pushThread = null;
		}
	}

	// ---- requests ----

	private static Reply init(ByteBuffer in) {
		int n = in.getShort();
		List<Market> markets = new ArrayList<Market>();
		for (int i = 0; i < n; i++) {
			Market m = market(in.getShort() & 0xFFFF);
			if (m != null && !markets.contains(m)) {
				markets.add(m);
			}
		}
		Wire w = new Wire().putShort(markets.size());
		for (Market m : markets) {
			w.putShort(m.market).putInt(m.priceUnit).putShort(m.decimals).putShort(m.sessions.length);
			for (short[] s : m.sessions) {
				w.putShort(s[0]).putShort(s[1]);
			}
		}
		return new Reply(FID_INIT, w.bytes());
	}

	private static Reply codeQuery(ByteBuffer in) {
		long type = in.getLong();
		String key = getString(in).trim().toUpperCase(Locale.ROOT);
		int count = in.getInt();
		if ((type & KNOWN_GROUPS) == 0) {
			return Reply.error(FID_CODE_QUERY, ErrorUtils.ERR_UNKNOWN_TYPE,
					ErrorUtils.getErrorInfoByNo(ErrorUtils.ERR_UNKNOWN_TYPE) + "：" + type);
		}
		List<Security> rows = new ArrayList<Security>();
		for (Security s : SEED) {
			if (count > 0 && rows.size() >= count) {
				break;
			}
			if ((s.groups & type) != 0 && (s.codeInfo.getCode().startsWith(key) || s.pinyin.startsWith(key))) {
				rows.add(s);
			}
		}
		Wire w = new Wire().putInt(rows.size());
		for (Security s : rows) {
			w.putString(s.codeInfo.getCode()).putString(s.name).putInt(s.codeInfo.getCodeType())
					.putString(s.pinyin).putString(s.key());
		}
		return new Reply(FID_CODE_QUERY, w.bytes());
	}

	private static Reply sort(ByteBuffer in) {
		int count = in.getShort();
		byte[] fields = new byte[in.getShort()];
		in.get(fields);
		int n = in.getShort();
		List<Security> rows = new ArrayList<Security>();
		for (int i = 0; i < n; i++) {
			Security s = require(getCode(in));
			if (count <= 0 || rows.size() < count) {
				rows.add(s);
			}
		}
		Wire w = new Wire().putShort(rows.size()).putShort(fields.length).putBytes(fields);
		for (Security s : rows) {
			Security.Snapshot snap = s.snapshot(trades);
			w.putCode(s.codeInfo);
			for (byte f : fields) {
				Object v = field(s, snap, f);
				if (v instanceof CodeInfo) {
					w.putByte(2).putCode((CodeInfo) v);
				} else if (v != null) {
					w.putByte(1).putString(v.toString());
				} else {
					w.putByte(0);
				}
			}
		}
		return new Reply(FID_SORT, w.bytes());
	}

	private static Reply realtime(ByteBuffer in) {
		int n = in.getShort();
		List<Security> list = new ArrayList<Security>();
		for (int i = 0; i < n; i++) {
			list.add(require(getCode(in)));
		}
		return new Reply(FID_REALTIME, realtimeBody(list));
	}

	private static Reply stockInfo(ByteBuffer in) {
		Security s = require(getCode(in));
		Wire w = new Wire().putCode(s.codeInfo).putString(s.name).putInt(s.prevClose).putInt(s.upLimit())
				.putInt(s.downLimit());
		return new Reply(FID_STOCK_INFO, w.bytes());
	}

	private static Reply fields(ByteBuffer in) {
		int n = in.getShort();
		List<Security> rows = new ArrayList<Security>();
		for (int i = 0; i < n; i++) {
			rows.add(require(getCode(in)));
		}
		byte[] fields = new byte[in.getShort()];
		in.get(fields);
		Wire w = new Wire().putShort(rows.size()).putShort(fields.length).putBytes(fields);
		for (Security s : rows) {
			Security.Snapshot snap = s.snapshot(trades);
			w.putCode(s.codeInfo);
			for (byte f : fields) {
				Object v = field(s, snap, f);
				if (v instanceof String) {
					w.putByte(1).putString((String) v);
				} else {
					w.putByte(0);
				}
			}
		}
		return new Reply(FID_FIELDS, w.bytes());
	}

	/** Today's trend (also with the lead), or a past day's (request: code, int yyyyMMdd). */
	private static Reply trend(ByteBuffer in, int functionId) {
		Security s = require(getCode(in));
		int day = 0;
		if (functionId == FID_HIS_TREND) {
			int date = in.getInt();
			try {
				day = Security.dayOf(java.time.LocalDate.of(date / 10000, date / 100 % 100, date % 100));
			} catch (java.time.DateTimeException e) {
				day = -1;
			}
			if (day < 0) {
				return badRequest(functionId, "日期" + date);
			}
		}
		Security.Trend tr = s.trend(day, day == 0 ? trades : DAY_TRADES);
		int[] leads = functionId == FID_LEAD_TREND ? leads(s, tr) : null;
		Wire w = new Wire().putCode(s.codeInfo).putInt(tr.prevClose).putInt(tr.open).putShort(tr.price.length);
		for (int i = 0; i < tr.price.length; i++) {
			w.putInt(tr.price[i]).putInt(tr.avg[i]).putLong(tr.volume[i]);
			if (leads != null) {
				w.putInt(leads[i]);
			}
		}
		return new Reply(functionId, w.bytes());
	}

	/**
	 * The lead per trend point, in 1/10000: for an index the unweighted average change of its
	 * market's other seed securities from their previous close, for anything else its own change.
	 */
	private static int[] leads(Security s, Security.Trend tr) {
		int[] leads = new int[tr.price.length];
		boolean index = s.codeInfo.getKind() == 0 || s.codeInfo.getKind() == 14;
		List<Security.Trend> members = new ArrayList<Security.Trend>();
		List<Security> memberList = new ArrayList<Security>();
		if (index) {
			for (Security m : SEED) {
				if (m.market == s.market && m.codeInfo.getKind() != 0 && m.codeInfo.getKind() != 14) {
					members.add(m.trend(0, trades));
					memberList.add(m);
				}
			}
		}
		for (int i = 0; i < leads.length; i++) {
			if (members.isEmpty()) {
				leads[i] = (int) Math.round((tr.price[i] - (double) tr.prevClose) * 10000 / tr.prevClose);
			} else {
				double sum = 0;
				for (int k = 0; k < members.size(); k++) {
					int pc = memberList.get(k).prevClose;
					sum += (members.get(k).price[i] - (double) pc) / pc;
				}
				leads[i] = (int) Math.round(sum / members.size() * 10000);
			}
		}
		return leads;
	}

	/** Minutes per bar by K-line period code; 0 day, -1 week; null for an unknown code. */
	private static Integer minutesPerBar(int period) {
		switch (period) {
			case 192:
				return 1;
			case 48:
				return 5;
			case 64:
				return 15;
			case 80:
				return 30;
			case 96:
				return 60;
			case 16:
				return 0;
			case 128:
				return -1;
			default:
				return null;
		}
	}

	private static Reply kline(ByteBuffer in) {
		Security s = require(getCode(in));
		int begin = Math.max(0, in.getInt());
		int count = Math.max(0, (int) in.getShort());
		int period = in.getShort();
		Integer minutes = minutesPerBar(period);
		if (minutes == null) {
			return badRequest(FID_KLINE, "周期" + period);
		}
		List<Security.Bar> newest = s.barsNewestFirst(minutes, begin + count + 1, trades);
		List<Security.Bar> taken = new ArrayList<Security.Bar>();
		for (int i = Math.min(begin + count, newest.size()) - 1; i >= begin; i--) {
			taken.add(newest.get(i));
		}
		int preClose = newest.size() > begin + count ? newest.get(begin + count).close : s.prevClose;
		Wire w = new Wire().putCode(s.codeInfo).putInt(preClose).putShort(taken.size());
		for (Security.Bar b : taken) {
			w.putLong(b.date).putInt(b.open).putInt(b.high).putInt(b.low).putInt(b.close).putLong(b.volume)
					.putDouble(b.amount);
		}
		return new Reply(FID_KLINE, w.bytes());
	}

	/** The last `count` trades of today, oldest first. */
	private static Reply ticks(ByteBuffer in) {
		Security s = require(getCode(in));
		int count = Math.max(0, in.getInt());
		int from = Math.max(1, trades - count + 1);
		Wire w = new Wire().putCode(s.codeInfo).putShort(trades - from + 1);
		for (int t = from; t <= trades; t++) {
			w.putShort(Security.minuteOf(t)).putInt(s.price(0, t)).putInt((int) s.volume(0, t))
					.putInt(s.bid(0, t)).putInt(s.ask(0, t));
		}
		return new Reply(FID_TICKS, w.bytes());
	}

	/** Answers each part; any failing part fails the whole request with its error. */
	private static Reply combo(ByteBuffer in) {
		int n = in.getShort();
		List<Reply> parts = new ArrayList<Reply>();
		for (int i = 0; i < n; i++) {
			int fid = in.getInt();
			byte[] request = new byte[in.getInt()];
			in.get(request);
			Reply r = dispatch(fid, ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN));
			if (r.errorNo != 0) {
				return Reply.error(FID_COMBO, r.errorNo, r.errorInfo);
			}
			parts.add(r);
		}
		Wire w = new Wire().putShort(parts.size());
		for (Reply r : parts) {
			w.putInt(r.functionId).putInt(r.body.length).putBytes(r.body);
		}
		return new Reply(FID_COMBO, w.bytes());
	}

	// ---- answers ----

	/**
	 * A field of the sort list by id: prices scaled, volume and counts in units, 3 the five-day
	 * average daily volume in hands, 93 trading minutes so far, 106 the change of the last five
	 * minutes in percent; null for ids it does not have.
	 */
	static Object field(Security s, Security.Snapshot snap, int id) {
		if (id >= 53 && id <= 61 && id % 2 == 1) {
			return String.valueOf(snap.bidCount[(id - 53) / 2]);
		}
		if (id >= 63 && id <= 71 && id % 2 == 1) {
			return String.valueOf(snap.askCount[(id - 63) / 2]);
		}
		switch (id) {
			case 1:
				return s.name;
			case 2:
			case 77:
				return String.valueOf(s.prevClose);
			case 3:
				return String.valueOf(s.fiveDayVolume());
			case 4:
				return String.valueOf(s.upLimit());
			case 5:
				return String.valueOf(s.downLimit());
			case 7:
				return String.valueOf(s.quarter);
			case 8:
				return String.valueOf(s.totalShares);
			case 14:
				return String.valueOf(s.floatShares);
			case 40:
				return String.valueOf(s.eps);
			case 41:
				return String.valueOf(s.nav);
			case 46:
				return String.valueOf(snap.open);
			case 47:
				return String.valueOf(snap.high);
			case 48:
				return String.valueOf(snap.low);
			case 49:
				return String.valueOf(snap.price);
			case 50:
				return String.valueOf(snap.total);
			case 51:
				return String.valueOf(snap.amount);
			case 72:
				return String.valueOf(s.hand);
			case 93:
				return String.valueOf(snap.minute);
			case 106:
				return String.format(Locale.ROOT, "%.2f",
						(snap.price - snap.priceFiveMinutesAgo) * 100.0 / snap.priceFiveMinutesAgo);
			default:
				return null;
		}
	}

	/** Realtime records for the securities at the current trade (the realtime answer and the push body). */
	static byte[] realtimeBody(List<Security> list) {
		Wire w = new Wire().putShort(list.size());
		for (Security s : list) {
			Security.Snapshot snap = s.snapshot(trades);
			byte[] record = record(s, snap);
			w.putCode(s.codeInfo).putInt(s.prevClose).putInt(s.upLimit()).putInt(s.downLimit())
					.putShort(snap.minute).putInt((int) snap.current).putInt((int) snap.outside)
					.putInt((int) snap.inside).putShort(record.length).putBytes(record);
		}
		return w.bytes();
	}

	/** The realtime record in the layout the code's market uses (see AbstractRealTimeData.createEntity). */
	private static byte[] record(Security s, Security.Snapshot snap) {
		CodeInfo info = s.codeInfo;
		if (info.getMarket() == 28672) {
			// HSOPTRealTimeData, 80 bytes
			Wire.Record r = new Wire.Record(80);
			r.putInt(0, snap.open).putInt(4, snap.high).putInt(8, snap.low).putInt(12, snap.price)
					.putInt(16, snap.price).putInt(20, snap.open).putInt(24, (int) snap.total)
					.putFloat(28, (float) snap.amount).putFloat(32, s.floatShares + snap.total / 10f)
					.putInt(36, s.prevClose).putFloat(40, 0f).putFloat(44, s.floatShares)
					.putInt(48, snap.bid[0]).putLong(52, snap.bidCount[0])
					.putInt(60, snap.ask[0]).putLong(64, snap.askCount[0]);
			byte[] phase = "T   ".getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(phase, 0, r.buf, 72, 4);
			r.putInt(76, s.hand);
			return r.buf;
		}
		if (info.getKind() == 0 || info.getKind() == 14) {
			// HSIndexRealTimeData, 80 bytes
			int rise = 0;
			int fall = 0;
			int members = 0;
			for (Security other : SEED) {
				if (other.market == s.market && other.codeInfo.getKind() != 0 && other.codeInfo.getKind() != 14) {
					members++;
					int p = other.snapshot(snap.trades).price;
					if (p > other.prevClose) {
						rise++;
					} else if (p < other.prevClose) {
						fall++;
					}
				}
			}
			long buy = 0;
			long sell = 0;
			for (int i = 0; i < 5; i++) {
				buy += snap.bidCount[i];
				sell += snap.askCount[i];
			}
			Wire.Record r = new Wire.Record(80);
			r.putInt(0, snap.open).putInt(4, snap.high).putInt(8, snap.low).putInt(12, snap.price)
					.putInt(16, (int) snap.total).putFloat(20, (float) snap.amount)
					.putShort(24, rise).putShort(26, fall).putInt(28, members)
					.putInt(32, (int) buy).putInt(36, (int) sell)
					.putInt(60, rise - fall).putInt(76, s.hand);
			return r.buf;
		}
		// HSStockRealTimeData, 108 bytes
		Wire.Record r = new Wire.Record(108);
		r.putInt(0, snap.open).putInt(4, snap.high).putInt(8, snap.low).putInt(12, snap.price)
				.putInt(16, (int) snap.total).putFloat(20, (float) snap.amount);
		for (int i = 0; i < 5; i++) {
			r.putInt(24 + 4 * i, snap.bid[i]);
			r.putInt(44 + 4 * i, snap.bidCount[i]);
			r.putInt(64 + 4 * i, snap.ask[i]);
			r.putInt(84 + 4 * i, snap.askCount[i]);
		}
		r.putInt(104, s.hand);
		return r.buf;
	}

	// ---- helpers ----

	static Market market(int market) {
		for (Market m : MARKETS) {
			if (m.market == market) {
				return m;
			}
		}
		return null;
	}

	static Security find(CodeInfo info) {
		for (Security s : SEED) {
			if (s.codeInfo.equals(info)) {
				return s;
			}
		}
		return null;
	}

	static Security require(CodeInfo info) {
		Security s = find(info);
		if (s == null) {
			throw new UnknownCode(info);
		}
		return s;
	}

	static String getString(ByteBuffer in) {
		byte[] b = new byte[in.getShort() & 0xFFFF];
		in.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	static CodeInfo getCode(ByteBuffer in) {
		int type = in.getInt();
		return new CodeInfo(getString(in), type);
	}

	static int trades() {
		return trades;
	}

	/** A request names a code the seed list does not have. */
	static final class UnknownCode extends RuntimeException {
		UnknownCode(CodeInfo info) {
			super(info.getCode() + "(" + info.getCodeType() + ")");
		}
	}

	/**
	 * The seed list: an index, a few stocks, exchange bonds and one option. Types: 0x1100 SH
	 * index, 0x1101 SH stock, 0x1201 SZ stock, 0x1103 SH bond, 0x1203 SZ bond, 0x7101 option.
	 */
	private static List<Security> seed() {
		List<Security> l = new ArrayList<Security>();
		// code, type, name, pinyin, market, groups, prev close, size, swing, day move, amount factor,
		// limit, phase, total shares, floating shares (ten thousands), eps, nav, quarter
		l.add(new Security("000001", 0x1100, "上证指数", "SZZS", SH_SZ, GROUP_INDEX, 3100.50,
				2000, 0.008, 0.012, 0.005, 0, 1, 0f, 0f, 0f, 0f, 0));
		l.add(new Security("600572", 0x1101, "康华药业", "KHYY", SH_SZ, GROUP_STOCK, 9.87,
				5, 0.02, 0.03, 1, 0.10, 2, 104000f, 98000f, 0.42f, 4.35f, 3));
		l.add(new Security("600000", 0x1101, "浦江银行", "PJYH", SH_SZ, GROUP_STOCK, 10.25,
				8, 0.012, 0.02, 1, 0.10, 3, 2935000f, 2810000f, 1.21f, 15.80f, 3));
		l.add(new Security("000001", 0x1201, "平原银行", "PYYH", SH_SZ, GROUP_STOCK, 12.40,
				6, 0.015, 0.025, 1, 0.10, 4, 1940000f, 1940000f, 1.08f, 13.62f, 3));
		l.add(new Security("019547", 0x1103, "国债1617", "GZ1617", SH_SZ, GROUP_BOND, 100.21,
				3, 0.002, 0.002, 1, 0.10, 5, 3000f, 3000f, 0f, 0f, 0));
		l.add(new Security("019611", 0x1103, "国债1911", "GZ1911", SH_SZ, GROUP_BOND, 99.85,
				3, 0.002, 0.002, 1, 0.10, 6, 4500f, 4500f, 0f, 0f, 0));
		l.add(new Security("122050", 0x1103, "华信债01", "HXZ01", SH_SZ, GROUP_BOND, 98.50,
				2, 0.004, 0.003, 1, 0.10, 7, 800f, 800f, 0f, 0f, 0));
		l.add(new Security("136092", 0x1103, "江城债", "JCZ", SH_SZ, GROUP_BOND, 102.30,
				2, 0.004, 0.003, 1, 0.10, 8, 1200f, 1200f, 0f, 0f, 0));
		l.add(new Security("101901", 0x1203, "国债1901", "GZ1901", SH_SZ, GROUP_BOND, 100.55,
				3, 0.002, 0.002, 1, 0.10, 9, 2800f, 2800f, 0f, 0f, 0));
		l.add(new Security("112233", 0x1203, "南方债01", "NFZ01", SH_SZ, GROUP_BOND, 97.80,
				2, 0.005, 0.004, 1, 0.10, 10, 600f, 600f, 0f, 0f, 0));
		l.add(new Security("10001234", 0x7101, "50ETF购6月2600", "50ETFG6Y2600", OPTIONS, GROUP_OPTION, 0.123,
				4, 0.05, 0.06, 10000, 0, 11, 0f, 2.5f, 0f, 0f, 0));
		return l;
	}
}
