// Stand-in for the bond HTTP server: serves the app's endpoints on 127.0.0.1:18080/bondfairy/ from BondSeed and each request.
package stubs.bondserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import stubs.bondserver.BondSeed.Bond;
import stubs.bondserver.BondSeed.Deal;
import stubs.bondserver.BondSeed.Quote;

/**
 * Every answer is the envelope {"success":"true"|"false","data":[...],"msg":"..."} (data is an
 * empty array, never null). GET query and POST form parameters are read alike. The user endpoints
 * answer needLogin unless the request's JSESSIONID cookie is a session this server issued.
 */
public final class BondServer {
	public static final int PORT = 18080;
	public static final String CONTEXT = "bondfairy";
	/** The quote server address handed out by catchServer (the in-process quote stand-in). */
	static final String QUOTES_ADDR = "127.0.0.1:18081";
	private static final int DEFAULT_LENGTH = 15;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static HttpServer server;
	private static ExecutorService executor;
	/** JSESSIONID to username, for the sessions this server issued. */
	private static final Map<String, String> sessions = new HashMap<String, String>();
	/** username to self-selected bonds: collectId and bond code, kept until removed. */
	private static final Map<String, List<String[]>> collects = new HashMap<String, List<String[]>>();
	private static int nextCollectId;
	/** Every request served since the start, as "action?query" (GET query), oldest first. */
	private static final List<String> served = new ArrayList<String>();
	private static final SecureRandom random = new SecureRandom();

	private BondServer() {
	}

	/** Starts the server with fresh state; does nothing while it runs. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		resetState();
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/" + CONTEXT + "/", BondServer::handle);
			executor = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "bondserver");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(executor);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("bond server cannot listen on 127.0.0.1:" + PORT, e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("bond server on http://127.0.0.1:" + PORT + "/" + CONTEXT + "/");
	}

	/** The requests served since the start, as "action?query", oldest first. */
	public static synchronized List<String> served() {
		return new ArrayList<String>(served);
	}

	private static void resetState() {
		served.clear();
		sessions.clear();
		collects.clear();
		nextCollectId = 70001;
		for (String[] row : BondSeed.COLLECTS) {
			List<String[]> list = new ArrayList<String[]>();
			for (int i = 1; i < row.length; i++) {
				list.add(new String[] { String.valueOf(nextCollectId++), row[i] });
			}
			collects.put(row[0], list);
		}
	}

	// ---- transport -------------------------------------------------------------------------------

	private static void handle(HttpExchange ex) throws IOException {
		String body;
		try {
			String action = ex.getRequestURI().getPath().substring(CONTEXT.length() + 2);
			Map<String, String> p = new HashMap<String, String>();
			parseParams(ex.getRequestURI().getRawQuery(), p);
			parseParams(readBody(ex.getRequestBody()), p);
			synchronized (BondServer.class) {
				served.add(action + "?" + (ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery()));
				String user = sessions.get(cookie(ex, "JSESSIONID"));
				body = answer(ex, action, p, user);
			}
		} catch (RuntimeException e) {
			body = fail("服务器内部错误：" + e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString(StandardCharsets.UTF_8);
	}

	private static void parseParams(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			k = k.replace("?", "");
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(name)) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	// ---- routing -------------------------------------------------------------------------------------

	private static String answer(HttpExchange ex, String action, Map<String, String> p, String user) {
		switch (action) {
		case "common/catchServer.action":
			return ok(List.of(row("settingUrl", baseUrl() + "setting/", "nonStandardUrl", baseUrl() + "nonStandard/",
					"quotesUrl", QUOTES_ADDR)));
		case "common/catchVersion.action":
			return catchVersion(p);
		case "user/login.action":
			return login(ex, p, "user");
		case "user/staffLogin.action":
			return login(ex, p, "staff");
		case "quote/quoteList.action":
			return quoteList(p, null);
		case "subscribe/subscribeList.action":
			return subscribeList(p);
		case "deal/newLatestDeal.action":
			return deals(p, false);
		case "deal/newPreviousDeal.action":
			return deals(p, true);
		case "biQuote/biQuoteList.action":
			return biQuoteList(p);
		case "repurchase/listRepo.action":
			return listRepo();
		case "repurchase/listShibor.action":
			return listShibor();
		case "repurchase/catchRate.action":
			return catchRate();
		case "repurchase/listLPR.action":
			return listLpr();
		case "repurchase/listSwaps.action":
			return listSwaps(p);
		case "curveInfo/listCurveInfo.action":
			return listCurveInfo(p);
		case "bond/newBondWithValue.action":
			return bondsWithValue(p, user);
		case "bond/newBondList.action":
			return newBondList(p);
		case "info/listInfo.action":
			return listInfo(p);
		case "info/getInfoContent.action":
			return infoContent(p);
		case "quote/quoteSelfList.action":
		case "subscribe/subscribeSelfList.action":
		case "collect/collectList.action":
		case "collect/collectRemove.action":
			if (user == null) {
				return json(row("success", "false", "data", List.of(), "msg", "needLogin"));
			}
			return userAnswer(action, p, user);
		default:
			return fail("未知的请求：" + action);
		}
	}

	private static String userAnswer(String action, Map<String, String> p, String user) {
		switch (action) {
		case "quote/quoteSelfList.action":
			return quoteList(p, user);
		case "subscribe/subscribeSelfList.action":
			return subscribeSelfList(p, user);
		case "collect/collectList.action":
			return collectList(p, user);
		default:
			return collectRemove(p, user);
		}
	}

	private static String baseUrl() {
		return "http://127.0.0.1:" + PORT + "/" + CONTEXT + "/";
	}

	// ---- start: version and login --------------------------------------------------------------------

	private static String catchVersion(Map<String, String> p) {
		String device = p.getOrDefault("deviceType", "android");
		String[] latest = null;
		for (String[] v : BondSeed.VERSIONS) {
			if (v[0].equalsIgnoreCase(device) && (latest == null || compareVersion(v[1], latest[1]) > 0)) {
				latest = v;
			}
		}
		if (latest == null) {
			return fail("没有" + device + "版本信息");
		}
		String asked = p.get("hsVersion");
		boolean newer = asked != null && !asked.isEmpty() && compareVersion(latest[1], asked) > 0;
		return ok(List.of(row("deviceType", latest[0], "version", latest[1], "content", latest[2],
				"created", LocalDate.now().minusDays(Integer.parseInt(latest[3])).format(DAY),
				"downloadUrl", baseUrl() + "download/" + latest[0] + "-" + latest[1], "forceUpdate", "0",
				"needUpdate", String.valueOf(newer))));
	}

	/** Dotted version compare; a non-numeric part counts as 0. */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String login(HttpExchange ex, Map<String, String> p, String kind) {
		String username = p.getOrDefault("username", "").trim();
		String password = p.getOrDefault("password", "");
		if (username.isEmpty() || password.isEmpty()) {
			return fail("请输入用户名和密码");
		}
		for (String[] u : BondSeed.USERS) {
			if (u[0].equals(username) && u[2].equals(kind) && passwordMatches(password, u[1], kind)) {
				byte[] id = new byte[16];
				random.nextBytes(id);
				String sessionId = String.format("%032X", new BigInteger(1, id));
				sessions.put(sessionId, username);
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/" + CONTEXT);
				return json(row("success", "true", "data", List.of(row("username", u[0], "name", u[3], "userType", u[2])),
						"msg", "登录成功", "session_id", sessionId));
			}
		}
		return fail("用户名或密码错误");
	}

	/**
	 * The app sends the password as upper-case MD5 hex (loginType "1") or as the app's 3DES form,
	 * Base64 of IV plus cipher text (loginType "0" staff and "2"). The 3DES form is checked by
	 * encrypting the seeded password with the app's own DesCipher key and the sender's IV.
	 */
	private static boolean passwordMatches(String sent, String seeded, String kind) {
		if (!kind.equals("staff") && sent.equalsIgnoreCase(md5(seeded))) {
			return true;
		}
		try {
			byte[] blob = Base64.getMimeDecoder().decode(sent);
			if (blob.length <= 8) {
				return false;
			}
			java.lang.reflect.Field f = unnamed.DesCipher.class.getDeclaredField("key");
			f.setAccessible(true);
			Key key = (Key) f.get(unnamed.DesCipher.getInstance());
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(blob, 8)));
			byte[] expected = cipher.doFinal(seeded.getBytes());
			return Arrays.equals(expected, Arrays.copyOfRange(blob, 8, blob.length));
		} catch (Exception | LinkageError e) {
			return false;
		}
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- market screens ------------------------------------------------------------------------------

	/** Bond filter of the app's spinners: category (bond kind; "jrz" all financial), rank, maturity bucket. */
	private static boolean matches(Bond b, Map<String, String> p) {
		String category = p.getOrDefault("category", "");
		if (!category.isEmpty() && !category.equals(b.kind)
				&& !(category.equals("jrz") && (b.kind.equals("gk") || b.kind.equals("fgk")))) {
			return false;
		}
		String rank = p.getOrDefault("rank", "");
		if (!rank.isEmpty() && !rank.equals(b.rank1)) {
			return false;
		}
		int maturity = number(p.getOrDefault("maturity", "0"));
		return maturity == 0 || BondSeed.maturityBucket(b.years) == maturity;
	}

	private static String quoteList(Map<String, String> p, String owner) {
		LocalDate today = LocalDate.now();
		List<Object> rows = new ArrayList<Object>();
		// Later quotes are newer: newest first.
		for (int i = BondSeed.QUOTES.size() - 1; i >= 0; i--) {
			Quote q = BondSeed.QUOTES.get(i);
			if (owner != null ? !owner.equals(q.owner) : !matches(q.bond, p)) {
				continue;
			}
			String bs = p.getOrDefault("bs", "");
			if (owner == null && !bs.isEmpty() && !bs.equals(q.bs)) {
				continue;
			}
			rows.add(row("quoteId", q.quoteId, "bondId", q.bond.id, "code", q.bond.code, "name", q.bond.name,
					"maturity", years(q.bond.years), "rank1", q.bond.rank1, "amount", String.valueOf(q.amount),
					"bs", q.bs.equals("b") ? "买入" : "卖出", "yield", fmt4(q.yield),
					"quoteDate", today.minusDays(q.daysAgo).format(DAY)));
		}
		return ok(page(rows, p));
	}

	private static String subscribeList(Map<String, String> p) {
		LocalDate today = LocalDate.now();
		List<String[]> issues = new ArrayList<String[]>(Arrays.asList(BondSeed.NEW_ISSUES));
		issues.sort((a, b) -> Integer.parseInt(b[10]) - Integer.parseInt(a[10]));
		List<Object> rows = new ArrayList<Object>();
		for (String[] s : issues) {
			Bond b = new Bond();
			b.kind = s[2];
			b.rank1 = s[3];
			b.years = Double.parseDouble(s[4]);
			if (matches(b, p)) {
				rows.add(issueRow(s, today));
			}
		}
		return ok(page(rows, p));
	}

	/** A new issue as the subscription screens read it; status "1" while its tender is open, "2" after. */
	private static Map<String, Object> issueRow(String[] s, LocalDate today) {
		int day = Integer.parseInt(s[10]);
		return row("bondId", "N" + s[1], "code", s[1], "name", s[0], "maturity", years(Double.parseDouble(s[4])),
				"rank1", s[3], "planAmount", s[5], "isDistributor", s[9], "status", day >= 0 ? "1" : "2",
				"rateRange", s[6] + "-" + s[7], "rateRangeDH", "0.05", "tenderEndDay",
				today.plusDays(day).format(DAY), "comments", "主承销商：" + s[8]);
	}

	private static String subscribeSelfList(Map<String, String> p, String user) {
		LocalDate today = LocalDate.now();
		List<Object> rows = new ArrayList<Object>();
		int n = 0;
		for (String[] s : BondSeed.SUBSCRIPTIONS) {
			n++;
			if (!s[0].equals(user)) {
				continue;
			}
			for (String[] issue : BondSeed.NEW_ISSUES) {
				if (issue[1].equals(s[1])) {
					Map<String, Object> r = issueRow(issue, today);
					r.put("bondStatus", r.get("status"));
					r.put("status", s[2]);
					r.put("subscribeId", String.valueOf(60000 + n));
					r.put("amount", s[3]);
					r.put("allocationAmount", s[4]);
					r.put("rate", s[5]);
					r.put("yield", s[5]);
					r.put("date", today.plusDays(Integer.parseInt(issue[10]) - 1).format(DAY));
					rows.add(r);
				}
			}
		}
		return ok(page(rows, p));
	}

	/** Newest deals first; previous: those older than preId. length as asked (15 when absent or 0). */
	private static String deals(Map<String, String> p, boolean previous) {
		LocalDate today = LocalDate.now();
		int preId = number(p.getOrDefault("preId", "0"));
		if (previous && preId == 0) {
			return fail("缺少参数preId");
		}
		int newBond = number(p.getOrDefault("isNewBond", "0"));
		List<Object> rows = new ArrayList<Object>();
		int length = number(p.getOrDefault("length", "0"));
		length = length > 0 ? length : DEFAULT_LENGTH;
		for (int i = BondSeed.DEALS.size() - 1; i >= 0 && rows.size() < length; i--) {
			Deal d = BondSeed.DEALS.get(i);
			boolean isNew = d.bond.listedDaysAgo <= BondSeed.NEW_BOND_DAYS;
			if ((previous && d.id >= preId) || !matches(d.bond, p) || (newBond == 1 && !isNew)
					|| (newBond == -1 && isNew)) {
				continue;
			}
			rows.add(row("id", String.valueOf(d.id), "code", d.bond.code, "name", d.bond.name, "maturity",
					years(d.bond.years), "yield", fmt4(d.yield), "eYield", fmt4(d.bond.eyield), "minus",
					String.format(Locale.ROOT, "%.2f", (d.yield - d.bond.eyield) * 100), "dealType", d.dealType,
					"created", today.atTime(9, 0).plusMinutes(d.minute).format(TIME)));
		}
		return ok(rows);
	}

	/** Two-sided quotes of the category's bonds, shortest first; bid above ask by the bond's own spread. */
	private static String biQuoteList(Map<String, String> p) {
		String category = p.getOrDefault("category", "");
		String kind = Arrays.asList(BondSeed.BIQUOTE_KINDS).contains(category) ? category : null;
		if (kind == null) {
			return fail("未知的双边报价品种：" + category);
		}
		LocalDate today = LocalDate.now();
		List<Bond> bonds = new ArrayList<Bond>();
		for (Bond b : BondSeed.BONDS) {
			if (b.kind.equals(kind)) {
				bonds.add(b);
			}
		}
		bonds.sort((a, b) -> Double.compare(a.years, b.years));
		List<Object> rows = new ArrayList<Object>();
		for (Bond b : bonds) {
			int h = Integer.parseInt(b.id);
			double spread = (2 + h % 4) / 100.0;
			Bond bid = copyWithYield(b, b.eyield + spread / 2);
			Bond ask = copyWithYield(b, b.eyield - spread / 2);
			rows.add(row("type", years(b.years), "name", b.name, "bidYield", fmt4(bid.eyield), "bidPrice",
					fmt4(BondSeed.netPrice(bid)), "askYield", fmt4(ask.eyield), "askPrice", fmt4(BondSeed.netPrice(ask)),
					"created", today.atTime(9, 30).plusMinutes((h * 17) % 420).format(TIME)));
		}
		return ok(page(rows, p));
	}

	private static Bond copyWithYield(Bond b, double yield) {
		Bond c = new Bond();
		c.coupon = b.coupon;
		c.years = b.years;
		c.eyield = yield;
		return c;
	}

	// ---- money market and curves ----------------------------------------------------------------------

	private static String listRepo() {
		String today = LocalDate.now().format(DAY);
		List<Object> rows = new ArrayList<Object>();
		for (String[] r : BondSeed.REPO) {
			rows.add(row("term", r[0], "highRate", r[1], "lowRate", r[2], "rate", r[3], "preRate", r[4], "change",
					bp(r[3], r[4]), "volumn", r[5], "preVolumn", r[6], "date", today));
		}
		return ok(rows);
	}

	private static String listShibor() {
		String today = LocalDate.now().format(DAY);
		List<Object> rows = new ArrayList<Object>();
		for (String[] r : BondSeed.SHIBOR) {
			rows.add(row("term", r[0], "rate", r[1], "preRate", r[2], "change", bp(r[1], r[2]), "date", today));
		}
		return ok(rows);
	}

	private static String catchRate() {
		List<Object> deposit = new ArrayList<Object>();
		List<Object> loan = new ArrayList<Object>();
		for (String[] r : BondSeed.DEPOSIT_LOAN) {
			deposit.add(row("term", r[0], "rate", r[1]));
			loan.add(row("term", r[2], "rate", r[3]));
		}
		String created = LocalDate.now().minusDays(BondSeed.DEPOSIT_CHANGED_DAYS_AGO).format(DAY);
		return ok(List.of(row("deposit", deposit, "loan", loan, "created", created)));
	}

	private static String listLpr() {
		List<Object> rows = new ArrayList<Object>();
		for (String[] r : BondSeed.LPR) {
			rows.add(row("term", r[0], "rate", r[1], "change", r[2], "modified",
					LocalDate.now().minusDays(Integer.parseInt(r[3])).format(DAY)));
		}
		return ok(rows);
	}

	/** Swap quotes by term: market rate on the category's line, bid and ask 2bp either side. */
	private static String listSwaps(Map<String, String> p) {
		String category = p.getOrDefault("category", "");
		for (String[] s : BondSeed.SWAPS) {
			if (s[0].equals(category)) {
				List<Object> rows = new ArrayList<Object>();
				for (String term : BondSeed.SWAP_TERMS) {
					double y = term.endsWith("M") ? number(term.replace("M", "")) / 12.0
							: number(term.replace("Y", ""));
					double market = Double.parseDouble(s[1]) + Double.parseDouble(s[2]) * (y - 1);
					rows.add(row("term", term, "buyPrice", fmt4(market - 0.02), "sellPrice", fmt4(market + 0.02),
							"marketPrice", fmt4(market)));
				}
				return ok(rows);
			}
		}
		return fail("未知的利率互换品种：" + category);
	}

	private static String listCurveInfo(Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		String time = LocalDate.now().atTime(17, 0).format(TIME);
		List<Object> rows = new ArrayList<Object>();
		for (Object[] c : BondSeed.TERM_CURVES) {
			if (c[0].equals(type)) {
				for (double[] r : (double[][]) c[1]) {
					String year = r[0] == Math.floor(r[0]) ? String.valueOf((int) r[0]) : String.valueOf(r[0]);
					rows.add(row("type", type, "year", year, "currentRate", fmt4(r[1]), "bp", fmt2(r[2]), "weekBp",
							fmt2(r[3]), "updatetime", time));
				}
				return ok(rows);
			}
		}
		for (Object[] c : BondSeed.RATING_CURVES) {
			if (c[0].equals(type)) {
				for (Object[] r : (Object[][]) c[2]) {
					rows.add(row("type", type, "abbr", c[1] + "（" + r[0] + "）", "currentRate",
							fmt4(((Number) r[1]).doubleValue()), "bp", fmt2(((Number) r[2]).doubleValue()), "weekBp",
							fmt2(((Number) r[3]).doubleValue()), "updatetime", time));
				}
				return ok(rows);
			}
		}
		return fail("未知的曲线类型：" + type);
	}

	// ---- self-selected bonds ------------------------------------------------------------------------

	/** A bond with its valuation as the self-selected tables read it. */
	private static Map<String, Object> valueRow(Bond b) {
		return row("id", b.id, "code", b.code, "name", b.name, "rank1", b.rank1, "rank2", b.rank2, "eyield",
				fmt4(b.eyield), "bp", fmt2(b.dayBp), "weekBp", fmt2(b.weekBp), "monthBp", fmt2(b.monthBp),
				"enetprice", fmt4(BondSeed.netPrice(b)), "efullprice", fmt4(BondSeed.fullPrice(b)), "eduration",
				fmt2(b.years));
	}

	private static String bondsWithValue(Map<String, String> p, String user) {
		List<Object> rows = new ArrayList<Object>();
		for (String code : p.getOrDefault("bondCode", "").split(",")) {
			Bond b = BondSeed.BY_CODE.get(code.trim());
			if (b != null) {
				Map<String, Object> r = valueRow(b);
				for (String[] c : user == null ? List.<String[]>of() : collects.getOrDefault(user, List.of())) {
					if (c[1].equals(b.code)) {
						r.put("collectId", c[0]);
					}
				}
				rows.add(r);
			}
		}
		return ok(rows);
	}

	private static String collectList(Map<String, String> p, String user) {
		List<Object> rows = new ArrayList<Object>();
		if ("0".equals(p.getOrDefault("market", "0"))) {
			for (String[] c : collects.getOrDefault(user, List.of())) {
				Map<String, Object> r = valueRow(BondSeed.BY_CODE.get(c[1]));
				r.put("collectId", c[0]);
				r.put("market", "0");
				rows.add(r);
			}
		}
		return ok(page(rows, p));
	}

	private static String collectRemove(Map<String, String> p, String user) {
		String id = p.getOrDefault("collectId", "");
		List<String[]> list = collects.getOrDefault(user, new ArrayList<String[]>());
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)[0].equals(id)) {
				String[] removed = list.remove(i);
				collects.put(user, list);
				return ok(List.of(row("collectId", removed[0], "code", removed[1])));
			}
		}
		return fail("自选债券不存在：" + id);
	}

	// ---- news and new issues -------------------------------------------------------------------------

	/** Articles of an item, newest first: numeric id item*1000+n, title, one article a day back from today. */
	private static List<Map<String, Object>> articles(String item) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object[] news : BondSeed.NEWS) {
			if (news[0].equals(item)) {
				String[] templates = (String[]) news[2];
				for (int n = 0; n < (Integer) news[1]; n++) {
					list.add(row("id", Integer.parseInt(item) * 1000 + n + 1, "item", item, "title",
							BondSeed.newsTitle(templates[n % templates.length], n), "infodate",
							LocalDate.now().minusDays(n).format(DAY)));
				}
			}
		}
		return list;
	}

	private static String listInfo(Map<String, String> p) {
		String item = p.getOrDefault("item", "");
		List<Map<String, Object>> all = articles(item);
		if (all.isEmpty()) {
			return fail("未知的资讯栏目：" + item);
		}
		int length = Math.max(1, number(p.getOrDefault("length", String.valueOf(DEFAULT_LENGTH))));
		int from = (Math.max(1, number(p.getOrDefault("pageindex", "1"))) - 1) * length;
		List<Object> rows = new ArrayList<Object>();
		for (int i = from; i < Math.min(all.size(), from + length); i++) {
			Map<String, Object> r = new LinkedHashMap<String, Object>(all.get(i));
			r.remove("item");
			r.put("linenum", i + 1);
			rows.add(r);
		}
		return ok(rows);
	}

	private static String infoContent(Map<String, String> p) {
		int id = number(p.getOrDefault("infoId", ""));
		String item = String.valueOf(id / 1000);
		if (p.containsKey("item") && !p.get("item").equals(item)) {
			return fail("资讯不存在：" + p.get("infoId"));
		}
		for (Map<String, Object> a : articles(item)) {
			if (a.get("id").equals(id)) {
				String title = (String) a.get("title");
				String content = "　　" + a.get("infodate") + "讯，" + title + "。\n　　市场人士表示，" + title
						+ "反映出近期市场预期的变化，后续仍需关注资金面与政策面的走向。\n　　（资讯编号" + id + "，仅供参考。）";
				return ok(List.of(row("id", id, "title", title, "infodate", a.get("infodate"), "content", content)));
			}
		}
		return fail("资讯不存在：" + p.get("infoId"));
	}

	private static String newBondList(Map<String, String> p) {
		String type = p.getOrDefault("type", p.getOrDefault("category", ""));
		if (!List.of("Issue", "Payment", "Listed", "Anno").contains(type)) {
			return fail("未知的新债类型：" + type);
		}
		LocalDate day;
		try {
			day = LocalDate.parse(p.getOrDefault("date", ""), DateTimeFormatter.ofPattern("yyyy-M-d"));
		} catch (RuntimeException e) {
			return fail("日期格式错误：" + p.get("date"));
		}
		LocalDate today = LocalDate.now();
		List<Object> rows = new ArrayList<Object>();
		for (String[] s : BondSeed.NEW_ISSUES) {
			if (BondSeed.issueEventDay(s, type, today).equals(day)) {
				Map<String, Object> r = row("id", "N" + s[1], "code", s[1], "name", s[0], "term", years(Double
						.parseDouble(s[4])), "rank", s[3], "planAmount", s[5], "underWriters1", s[8], "isDistributor", s[9]);
				if (type.equals("Listed")) {
					r.put("rate", fmt2((Double.parseDouble(s[6]) + Double.parseDouble(s[7])) / 2));
				}
				rows.add(r);
			}
		}
		return ok(rows);
	}

	// ---- envelope, paging, formatting ------------------------------------------------------------------

	/** Rows [start, start+length) of a start/length list (length 15 when absent or not positive). */
	private static List<Object> page(List<Object> rows, Map<String, String> p) {
		int start = Math.max(0, number(p.getOrDefault("start", "0")));
		int length = number(p.getOrDefault("length", "0"));
		length = length > 0 ? length : DEFAULT_LENGTH;
		return new ArrayList<Object>(rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + length)));
	}

	private static String ok(List<?> data) {
		return json(row("success", "true", "data", data, "msg", ""));
	}

	private static String fail(String msg) {
		return json(row("success", "false", "data", List.of(), "msg", msg));
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String years(double y) {
		return fmt2(y) + "Y";
	}

	private static String fmt2(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static String fmt4(double v) {
		return String.format(Locale.ROOT, "%.4f", v);
	}

	/** Change in basis points between two rate strings, e.g. "3.1520" and "3.0875" give "6.45". */
	private static String bp(String rate, String pre) {
		return fmt2((Double.parseDouble(rate) - Double.parseDouble(pre)) * 100);
	}

	static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(first ? "" : ",");
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				first = false;
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			for (int i = 0; i < ((List<?>) v).size(); i++) {
				sb.append(i > 0 ? "," : "");
				write(sb, ((List<?>) v).get(i));
			}
			sb.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				switch (c) {
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				default:
					if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('"');
		}
	}
}
