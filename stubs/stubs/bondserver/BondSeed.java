// Stand-in seed data for the bond HTTP stand-in server (BondServer): users, bonds, quotes, deals, rates, curves, news, new issues.
package stubs.bondserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Seeded users (username / password, how the app logs in):
 *   zhangsan / bond2024  customer, user/login.action (loginType "1" MD5 or "2" 3DES);
 *                        owns quotes, three subscriptions and four self-selected bonds
 *   lisi     / yield123  customer, user/login.action; owns quotes, one subscription and one
 *                        self-selected bond
 *   trader01 / desk8899  staff, user/staffLogin.action (loginType "0", 3DES)
 *
 * Dates are relative to the day of the request ("today"): deals and quotes are today's, news goes
 * back one article a day, and the new issues sit between 9 days back and 8 days ahead, so the
 * new-bond calendar has rows on every tab today and none on today+7 or 10 or more days away.
 */
final class BondSeed {

	private BondSeed() {
	}

	/** username, password, kind ("user" or "staff"), display name. */
	static final String[][] USERS = {
			{ "zhangsan", "bond2024", "user", "张三" },
			{ "lisi", "yield123", "user", "李四" },
			{ "trader01", "desk8899", "staff", "交易员01" },
	};

	/** Self-selected bonds per user at start: bond codes (market 0, the interbank market). */
	static final String[][] COLLECTS = {
			{ "zhangsan", "210205", "210010", "101452003", "041460001" },
			{ "lisi", "210204" },
	};

	/** Latest app version record per device type: deviceType, version, content, created (days ago). */
	static final String[][] VERSIONS = {
			{ "android", "0.9", "首个测试版本", "120" },
			{ "android", "1.0", "新增收益率曲线与利率互换；修复若干问题", "30" },
			{ "iphone", "1.0", "新增收益率曲线与利率互换", "30" },
	};

	// ---- bonds -------------------------------------------------------------------------------

	/** One bond of the universe. Yields in percent, years remaining. */
	static final class Bond {
		String id, code, name, kind, rank1, rank2;
		double years, coupon, eyield, dayBp, weekBp, monthBp;
		int listedDaysAgo;
	}

	/** A bond listed at most this many days ago is a new bond (the deal filter isNewBond). */
	static final int NEW_BOND_DAYS = 90;

	/** kind, count, code pattern, name pattern ({n} = sequence, {c} = company), first year. */
	private static final String[][] KINDS = {
			{ "gz", "20", "2100%02d", "21附息国债%02d" },
			{ "gk", "18", "2102%02d", "21国开%02d" },
			{ "fgk", "16", "2103%02d", "21{p}%02d" },
			{ "yp", "6", "2101%02d", "21央票%02d" },
			{ "dr", "14", "0414600%02d", "14{c}CP%03d" },
			{ "scp", "10", "0114600%02d", "14{c}SCP%03d" },
			{ "zp", "14", "1014520%02d", "14{c}MTN%03d" },
			{ "ppn", "8", "0314900%02d", "14{c}PPN%03d" },
			{ "qyz", "8", "1480%03d", "14{c}债%02d" },
			{ "cjz", "5", "1428%03d", "14{b}二级%02d" },
			{ "gsz", "8", "1225%03d", "14{c}%02d" },
	};
	private static final String[] COMPANIES = { "中石油", "国电", "华能", "中铁", "招商局", "万科", "保利",
			"首钢", "宝钢", "南航", "中建", "中交", "华润", "苏交通", "杭城投", "武汉地铁" };
	private static final String[] BANKS = { "工行", "农行", "兴业", "民生", "浦发" };
	private static final String[] CREDIT_RANKS = { "AAA", "AA+", "AA", "AA-", "A+", "A" };
	/** Base yield (percent) per kind at 1 year, and the slope per year. */
	private static final double[][] KIND_CURVE = {
			{ 3.20, 0.08 }, { 3.55, 0.10 }, { 3.70, 0.10 }, { 3.05, 0.05 }, { 4.40, 0.20 }, { 4.30, 0.20 },
			{ 4.90, 0.15 }, { 5.60, 0.15 }, { 6.10, 0.12 }, { 5.20, 0.10 }, { 5.80, 0.12 } };
	/** Extra yield (percent) by issuer rating. */
	private static final double[] RANK_SPREAD = { 0, 0.35, 0.70, 1.10, 1.60, 2.20 };

	static final List<Bond> BONDS = new ArrayList<Bond>();
	static final Map<String, Bond> BY_CODE = new LinkedHashMap<String, Bond>();

	static {
		int id = 1000;
		for (int k = 0; k < KINDS.length; k++) {
			String[] kind = KINDS[k];
			int count = Integer.parseInt(kind[1]);
			for (int n = 1; n <= count; n++) {
				Bond b = new Bond();
				int h = (n * 37 + k * 11) % 100;
				b.id = String.valueOf(id++);
				b.kind = kind[0];
				b.code = String.format(kind[2], n);
				String company = COMPANIES[(n + k * 3) % COMPANIES.length];
				b.name = String.format(kind[3].replace("{c}", company).replace("{b}", BANKS[n % BANKS.length])
						.replace("{p}", n % 2 == 0 ? "进出" : "农发"), n);
				boolean credit = k >= 4;
				int r = credit ? (n * 7 + k) % 5 : 0;
				b.rank1 = credit ? CREDIT_RANKS[r] : "AAA";
				b.rank2 = credit ? CREDIT_RANKS[Math.max(0, r - (n % 2))] : "AAA";
				if (kind[0].equals("dr") || kind[0].equals("scp") || kind[0].equals("yp")) {
					b.years = 0.1 + (h % 9) / 10.0;
				} else if (kind[0].equals("ppn") || kind[0].equals("zp")) {
					b.years = 0.5 + (h % 50) / 10.0;
				} else {
					b.years = 0.3 + (h % 120) / 8.0;
				}
				b.eyield = KIND_CURVE[k][0] + KIND_CURVE[k][1] * Math.min(b.years, 10) + RANK_SPREAD[r]
						+ ((h % 7) - 3) / 100.0;
				b.coupon = Math.round((b.eyield + ((h % 5) - 2) / 10.0) * 100) / 100.0;
				b.dayBp = ((h % 9) - 4) / 2.0;
				b.weekBp = ((h % 13) - 6) * 1.25;
				b.monthBp = ((h % 17) - 8) * 2.0;
				b.listedDaysAgo = (h * 13) % 365;
				BONDS.add(b);
				BY_CODE.put(b.code, b);
			}
		}
	}

	/** Clean price: par plus coupon excess over yield for the remaining years (a flat approximation). */
	static double netPrice(Bond b) {
		return 100 + (b.coupon - b.eyield) * b.years / (1 + b.eyield / 100 * b.years / 2);
	}

	/** Full price: clean price plus the coupon accrued since the last yearly payment. */
	static double fullPrice(Bond b) {
		double sinceCoupon = 1 - (b.years - Math.floor(b.years));
		return netPrice(b) + b.coupon * sinceCoupon;
	}

	/** Maturity bucket 1..6 as the app's filter uses it: ≤1, 1-3, 3-5, 5-7, 7-10, >10 years. */
	static int maturityBucket(double years) {
		double[] limits = { 1, 3, 5, 7, 10 };
		for (int i = 0; i < limits.length; i++) {
			if (years <= limits[i]) {
				return i + 1;
			}
		}
		return 6;
	}

	// ---- quotes, deals, two-sided quotes -------------------------------------------------------

	/** One-sided quote: bond, "b"/"s", amount (万), yield, owner (null: another institution), quoted days ago. */
	static final class Quote {
		String quoteId, bs, owner;
		Bond bond;
		int amount, daysAgo;
		double yield;
	}

	static final List<Quote> QUOTES = new ArrayList<Quote>();

	static {
		String[] credit = { "dr", "scp", "zp", "ppn" };
		int q = 0;
		for (Bond b : BONDS) {
			boolean quoted = false;
			for (String c : credit) {
				quoted |= c.equals(b.kind);
			}
			if (!quoted && Integer.parseInt(b.id) % 5 != 0) {
				continue;
			}
			Quote quote = new Quote();
			quote.quoteId = String.valueOf(50001 + q);
			quote.bond = b;
			quote.bs = q % 3 == 1 ? "s" : "b";
			quote.amount = 1000 * (1 + (q * 7) % 10);
			quote.yield = b.eyield + (quote.bs.equals("b") ? 0.02 : -0.02);
			quote.daysAgo = 3 - q / 16;
			quote.owner = q % 6 == 2 ? "zhangsan" : q % 9 == 4 ? "lisi" : q % 11 == 7 ? "trader01" : null;
			QUOTES.add(quote);
			q++;
		}
	}

	/** Deal of today: id (rises with time), bond, yield, type, minutes after 09:00. */
	static final class Deal {
		int id, minute;
		Bond bond;
		double yield;
		String dealType;
	}

	static final List<Deal> DEALS = new ArrayList<Deal>();

	static {
		String[] types = { "TKN", "GVN", "TRD" };
		for (int i = 0; i < 64; i++) {
			Deal d = new Deal();
			d.id = 880001 + i;
			d.bond = BONDS.get((i * 29 + 3) % BONDS.size());
			d.yield = d.bond.eyield + (((i * 7) % 11) - 5) / 100.0;
			d.dealType = types[i % 3];
			d.minute = i * 6 + (i % 4);
			DEALS.add(d);
		}
	}

	/** Two-sided quote categories of biQuote/biQuoteList.action: each lists the bonds of that kind. */
	static final String[] BIQUOTE_KINDS = { "gz", "gk", "fgk", "yp" };

	// ---- money market ---------------------------------------------------------------------------

	/** Pledged repo: term, high, low, weighted rate, previous rate, volume (亿), previous volume. */
	static final String[][] REPO = {
			{ "R001", "3.6000", "2.9000", "3.1520", "3.0875", "4520.35", "4388.10" },
			{ "R007", "4.2000", "3.3000", "3.6150", "3.6890", "1280.60", "1346.25" },
			{ "R014", "4.5000", "3.4000", "3.8820", "3.8820", "310.45", "298.70" },
			{ "R021", "4.8000", "3.6000", "4.0130", "4.1055", "45.20", "51.80" },
			{ "R1M", "5.0000", "3.9000", "4.2560", "4.2010", "60.15", "40.35" },
			{ "R2M", "5.2000", "4.1000", "4.4700", "4.5200", "12.30", "8.95" },
			{ "R3M", "5.4000", "4.3000", "4.6100", "4.6100", "6.80", "7.15" },
			{ "R4M", "5.5000", "4.5000", "4.8000", "4.7650", "1.20", "0.85" },
			{ "R6M", "5.6000", "4.6000", "4.9000", "4.9500", "2.40", "3.10" },
			{ "R9M", "5.8000", "4.8000", "5.0500", "5.0500", "0.50", "0.30" },
			{ "R1Y", "6.0000", "5.0000", "5.2000", "5.1800", "0.80", "1.00" },
	};

	/** Shibor: term, rate, previous rate. */
	static final String[][] SHIBOR = {
			{ "O/N", "3.0810", "3.0380" }, { "1W", "3.5560", "3.6120" }, { "2W", "3.9140", "3.9140" },
			{ "1M", "4.6250", "4.6010" }, { "3M", "5.0120", "5.0053" }, { "6M", "4.9330", "4.9356" },
			{ "9M", "4.9480", "4.9480" }, { "1Y", "4.9960", "4.9951" },
	};

	/** Deposit and loan base rates, side by side: deposit term, rate, loan term, rate; changed days ago. */
	static final String[][] DEPOSIT_LOAN = {
			{ "活期", "0.35", "6个月以内", "4.35" }, { "3个月", "1.10", "6个月至1年", "4.35" },
			{ "6个月", "1.30", "1至3年", "4.75" }, { "1年", "1.50", "3至5年", "4.75" },
			{ "2年", "2.10", "5年以上", "4.90" }, { "3年", "2.75", "公积金5年以下", "2.75" },
			{ "5年", "2.75", "公积金5年以上", "3.25" },
	};
	static final int DEPOSIT_CHANGED_DAYS_AGO = 200;

	/** LPR: term, rate, change (bp), changed days ago. */
	static final String[][] LPR = { { "1Y", "3.4500", "-10", "12" }, { "5Y", "4.2000", "-5", "12" } };

	/** Swap curves: category, base rate at 1Y, slope per year; bid/ask spread in percent. */
	static final String[][] SWAPS = {
			{ "FR007", "2.6200", "0.0550" }, { "SHIBOR-1D", "2.1500", "0.0700" },
			{ "DEPO_F01Y", "1.5000", "0.0300" }, { "SHIBOR-3M", "3.0500", "0.0450" },
	};
	static final String[] SWAP_TERMS = { "1M", "3M", "6M", "9M", "1Y", "2Y", "3Y", "4Y", "5Y", "7Y", "10Y" };

	// ---- curves -----------------------------------------------------------------------------------

	/** Curve types by term: type, then rows of term (years), rate, day change bp, week change bp. */
	static final Object[][] TERM_CURVES = {
			{ "GZ", new double[][] { { 0.25, 2.8510, 1.2, -3.5 }, { 0.5, 2.9020, 0.8, -2.1 }, { 1, 2.9800, 0, -1.5 },
					{ 2, 3.1120, -0.5, 0.6 }, { 3, 3.2040, -1.1, 1.8 }, { 5, 3.3550, -0.9, 2.2 }, { 7, 3.5210, 0.3, 1.1 },
					{ 10, 3.5830, 0.6, 0 }, { 15, 3.8100, 0, -0.8 }, { 20, 3.9350, -0.2, -1.3 }, { 30, 4.0210, 0.1, -0.5 } } },
			{ "GKZ", new double[][] { { 0.25, 3.2100, 2.0, -1.0 }, { 0.5, 3.3050, 1.5, -0.6 }, { 1, 3.4120, 0.5, 0.4 },
					{ 2, 3.6030, 0, 1.2 }, { 3, 3.7510, -0.8, 2.5 }, { 5, 3.9280, -1.4, 3.0 }, { 7, 4.1060, -0.6, 1.9 },
					{ 10, 4.1520, 0.4, 0.7 }, { 20, 4.4600, 0, -0.3 } } },
			{ "FGKZ", new double[][] { { 0.25, 3.3500, 1.0, 0 }, { 0.5, 3.4400, 0.5, 0.8 }, { 1, 3.5600, 0, 1.1 },
					{ 3, 3.9100, -1.0, 2.0 }, { 5, 4.0800, -1.2, 2.6 }, { 7, 4.2500, -0.5, 1.4 }, { 10, 4.3100, 0.2, 0.5 } } },
			{ "YP", new double[][] { { 0.25, 2.9500, 0, -2.0 }, { 0.5, 3.0100, 0.5, -1.2 }, { 1, 3.0800, 0.8, -0.4 },
					{ 3, 3.2600, 0, 0.9 } } },
	};

	/** Curve types by rating: type, term label, then rows of rating, rate, day change bp, week change bp. */
	static final Object[][] RATING_CURVES = {
			{ "YNDR", "1年短融", new Object[][] { { "AAA", 4.4200, 1.5, 3.0 }, { "AA+", 4.7800, 1.0, 2.5 },
					{ "AA", 5.2100, 0, 1.8 }, { "AA-", 5.9600, -0.5, 0.5 } } },
			{ "SNZP", "3年中票", new Object[][] { { "AAA", 4.9900, 0.5, 1.2 }, { "AA+", 5.4200, 0, 0.8 },
					{ "AA", 5.9800, -1.0, 0 }, { "AA-", 6.8500, -1.5, -0.6 } } },
			{ "WNZP", "5年中票", new Object[][] { { "AAA", 5.2300, 0, 0.6 }, { "AA+", 5.7100, -0.5, 0.2 },
					{ "AA", 6.3100, -0.8, -0.5 }, { "AA-", 7.1200, -1.2, -1.1 } } },
	};

	// ---- new issues ---------------------------------------------------------------------------------

	/**
	 * New issues: name, code, kind, issuer rating, term (years), planned amount (亿), rate range low,
	 * high, lead underwriter, our house distributes it ("Y"/"N"), issue (tender) day relative to
	 * today. Payment is the day after the issue, listing 3 days after, the announcement 3 days before.
	 */
	static final String[][] NEW_ISSUES = {
			{ "15中石油CP001", "041560001", "dr", "AAA", "1", "30", "3.60", "4.20", "工商银行", "Y", "0" },
			{ "15华能MTN001", "101560002", "zp", "AAA", "5", "20", "4.30", "4.90", "中国银行", "N", "0" },
			{ "15首钢SCP002", "011560003", "scp", "AA+", "0.74", "15", "4.10", "4.80", "兴业银行", "Y", "-1" },
			{ "15苏交通PPN001", "031560004", "ppn", "AA+", "3", "10", "5.20", "6.00", "浦发银行", "N", "-1" },
			{ "15万科MTN001", "101560005", "zp", "AAA", "3", "25", "4.50", "5.10", "招商银行", "Y", "-3" },
			{ "15杭城投CP001", "041560006", "dr", "AA", "1", "8", "4.80", "5.60", "杭州银行", "N", "-3" },
			{ "15宝钢CP002", "041560007", "dr", "AAA", "1", "20", "3.70", "4.30", "建设银行", "Y", "3" },
			{ "15武汉地铁MTN001", "101560008", "zp", "AA+", "5", "12", "5.00", "5.80", "农业银行", "N", "3" },
			{ "15南航SCP001", "011560009", "scp", "AA+", "0.5", "20", "3.90", "4.50", "交通银行", "Y", "1" },
			{ "15中建PPN001", "031560010", "ppn", "AAA", "3", "15", "4.90", "5.50", "中信银行", "N", "2" },
			{ "15保利MTN002", "101560011", "zp", "AA", "7", "10", "5.60", "6.40", "光大银行", "Y", "5" },
			{ "15中交CP003", "041560012", "dr", "AAA", "1", "25", "3.65", "4.15", "工商银行", "N", "-5" },
			{ "15华润SCP001", "011560013", "scp", "AAA", "0.25", "30", "3.40", "3.90", "中国银行", "Y", "-6" },
			{ "15国电MTN003", "101560014", "zp", "AA-", "3", "6", "6.20", "7.20", "民生银行", "N", "-2" },
			{ "15招商局PPN002", "031560015", "ppn", "AA", "2", "8", "5.40", "6.20", "浦发银行", "Y", "1" },
			{ "15中铁CP002", "041560016", "dr", "AA+", "1", "18", "4.00", "4.60", "建设银行", "N", "2" },
			{ "15苏交通SCP003", "011560017", "scp", "A+", "0.5", "5", "6.00", "7.00", "兴业银行", "Y", "5" },
			{ "15首钢MTN002", "101560018", "zp", "AA+", "10", "20", "5.30", "6.10", "农业银行", "N", "-6" },
	};

	/** Subscriptions: username, new issue code, status (0 等待配售, 1 配售结束, 2 已撤销), amount (万), allotted (万), bid rate. */
	static final String[][] SUBSCRIPTIONS = {
			{ "zhangsan", "041560001", "0", "5000", "0", "3.90" },
			{ "zhangsan", "101560005", "1", "3000", "2000", "4.85" },
			{ "zhangsan", "041560012", "2", "2000", "0", "3.80" },
			{ "lisi", "011560003", "1", "1000", "1000", "4.40" },
	};

	/** Day of a new issue's event by type (Issue, Payment, Listed, Anno), relative to today. */
	static LocalDate issueEventDay(String[] issue, String type, LocalDate today) {
		int day = Integer.parseInt(issue[10]);
		if ("Payment".equals(type)) {
			day += 1;
		} else if ("Listed".equals(type)) {
			day += 3;
		} else if ("Anno".equals(type)) {
			day -= 3;
		}
		return today.plusDays(day);
	}

	// ---- news -------------------------------------------------------------------------------------------

	/** News items: item code, article count, title templates ({n} = issue number of the day). */
	static final Object[][] NEWS = {
			{ "8", 52, new String[] { "银行间债市收益率{d}，国债期货{u}", "国开行招标{n}期金融债，认购倍数{m}倍",
					"交易所信用债{u}，城投债成交活跃", "央行公开市场净{a}{x}亿元", "短融中票发行利率{d}" } },
			{ "10", 24, new String[] { "统计局：CPI同比{u}{p}%", "PMI回升至{m}，制造业景气{u}", "社融增量超预期，M2增速{u}",
					"外汇储备连续{n}个月{u}" } },
			{ "9", 20, new String[] { "评论：资金面{d}，债市仍有配置价值", "时评：利率债{u}行情能否延续",
					"观点：信用利差{d}，关注中高等级品种" } },
			{ "11", 18, new String[] { "{c}发布年度业绩快报", "{c}获评级机构维持AAA评级", "{c}拟发行{x}亿元中期票据" } },
	};
	static final String[] NEWS_WORDS_UP = { "上行", "走强", "回升", "上涨" };
	static final String[] NEWS_WORDS_DOWN = { "下行", "回落", "下降", "走弱" };

	/** Expands a title template for the article with sequence n (0 = newest). */
	static String newsTitle(String template, int n) {
		return template.replace("{d}", NEWS_WORDS_DOWN[n % 4]).replace("{u}", NEWS_WORDS_UP[(n / 2) % 4])
				.replace("{n}", String.valueOf(1 + n % 12)).replace("{m}", String.format("%.1f", 1.5 + (n % 7) / 2.0))
				.replace("{a}", n % 2 == 0 ? "投放" : "回笼").replace("{x}", String.valueOf(100 + (n * 37) % 900))
				.replace("{p}", String.format("%.1f", 1.2 + (n % 9) / 10.0))
				.replace("{c}", COMPANIES[n % COMPANIES.length]);
	}
}
