/*
 * Exercises the single-security page that the QuoteComposite plugin shows, with QuoteSource
 * answering its requests and sending pushes on pushNow. Setup opens the page, asks for it with
 * createPage, and waits until the view exists, its K-line bars are loaded and the tick list holds
 * trades. The views' figures are checked against serverQuote, a fresh realtime answer from
 * QuoteSource, so the expected values move with every push. The pager's pages are the summary (0),
 * intraday chart (1), K-line (2) and tick list (3). Charts are read by drawing them and collecting
 * the text the Robolectric canvas recorded. Touches enter through the root view at window
 * coordinates, so the pager and charts handle them as they would a finger.
 */
package com.wellebex.bondfairy.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteKlinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteLimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.BondViewPager;
import com.wellebex.bondfairy.views.ChengjiaomingxiView;
import com.wellebex.bondfairy.views.ColligateFenshiView;
import com.wellebex.bondfairy.views.FenshiView;
import com.wellebex.bondfairy.views.KlineView;
import com.wellebex.bondfairy.views.SingleStockView;
import com.wellebex.hybrid.PluginBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.quotesource.QuoteSource;
import testsupport.AppRun;
import unnamed.QuoteUtils;
import unnamed.TimeInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-security page the QuoteComposite plugin shows: header, its four pages, detail and dismiss. */
@RunWith(RobolectricTestRunner.class)
public class SecurityPageTest {
	/**
	 * The security every request in this class is made for: serverQuote, serverTicks and
	 * klineAnswer all use it.
	 */
	private static final CodeInfo CODE = new CodeInfo("600572", 0x1101);
	/**
	 * Two-decimal format used to turn packet prices into the strings the views are expected to
	 * show.
	 */
	private static final DecimalFormat PRICE = new DecimalFormat("0.00");

	private Activity activity;
	private PluginBridge bridge;
	private SingleStockView page;

	@Before
	public void openPage() throws Exception {
		QuoteUtils.enabled = false;
		QuoteSource.reset();
		QuoteSource.setPushPeriod(0);
		activity = AppRun.openPage("head_only", new JSONObject("{startpage:'composite.html'}"));
		WebView web = AppRun.find(activity.getWindow().getDecorView(), WebView.class);
		bridge = (PluginBridge) shadowOf(web).getJavascriptInterface(PluginBridge.NAME);
		bridge.exec("QuoteComposite", "createPage", "[{code:'600572',type:4353,name:'康华药业'}]", "c1");
		// The lambda assigns page as it polls. chart() switches the pager to the K-line page on
		// each poll, which also lays out the tick page that the third condition reads.
		AppRun.until(() -> (page = AppRun.find(activity.getWindow().getDecorView(), SingleStockView.class)) != null
				&& KlineView.getKlinePacket(chart()) != null // the tick page is laid out (attached) with the K-line page
				&& ChengjiaomingxiView.getItems(SingleStockView.getDealDetailView(page)).size() > 0);
	}

	@Test
	public void headerShowsTheQuoteAndEveryPush() {
		// assertHeader asks QuoteSource again each time, so the second check tests that the header
		// took the pushed values.
		assertHeader();
		QuoteSource.pushNow();
		AppRun.idle();
		assertHeader();
	}

	@Test
	public void summaryShowsLimitsInfoPanelAndFiveLevels() {
		QuoteRealTimePacket q = serverQuote();
		View summary = SingleStockView.getColligateView(page);
		// The daily upper limit must show both as text drawn by the trend chart and in the info
		// panel's label.
		assertTrue(drawn(AppRun.find(summary, ColligateFenshiView.class)).contains(q.getUpperLimStr()));
		assertEquals(q.getUpperLimStr(), text(summary, R.id.TV_dailylimit_value));
		assertEquals(q.getLowerLimStr(), text(summary, R.id.TV_limitdown_value));
		assertEquals("10.40亿", text(summary, R.id.TV_guben_value)); // 104000 ten thousand shares
		assertEquals("0.42", text(summary, R.id.TV_shouyi_value));
		// The outside volume is divided by 100 and formatted to two decimals, the same way the
		// panel shows it.
		assertEquals(QuoteUtils.formatDecimal(q.getOutside() / 100f + "", 2), text(summary, R.id.TV_outerplate_value));
		assertEquals(PRICE.format(q.getSellPrice1()), text(summary, R.id.sell1_price_tv));
		assertEquals(PRICE.format(q.getBuyPrice5()), text(summary, R.id.buy5_price_tv));
		assertEquals(q.getBuyCount1Str(), text(summary, R.id.buy1_amount_tv));

		View trend = AppRun.find(summary, ColligateFenshiView.class);
		// Clears the flag first, so the check after the push proves that the push itself redrew
		// the trend chart.
		shadowOf(trend).clearWasInvalidated();
		QuoteSource.pushNow();
		AppRun.idle();
		assertTrue(shadowOf(trend).wasInvalidated());
		pager().setCurrentItem(0, false); // shown again, the info panel has taken the push too
		AppRun.idle();
		q = serverQuote();
		assertEquals(q.getWeiBi(), text(summary, R.id.TV_order_rate_value));
		assertEquals(QuoteUtils.formatDecimal(q.getOutside() / 100f + "", 2), text(summary, R.id.TV_outerplate_value));
	}

	@Test
	public void intradayChartCursorByTouch() {
		pager().setCurrentItem(1, false);
		AppRun.idle();
		View main = SingleStockView.getFenshiView(page);
		FenshiView chart = AppRun.find(main, FenshiView.class);
		// With no cursor shown, the price label follows the latest realtime price.
		assertEquals(PRICE.format(serverQuote().getNewPrice()), text(main, R.id.quote_trend_label_price));

		// A tap shows the cursor. The packet is then pointed at selectedIndex - 1, so its prices
		// line up with the bar the labels show.
		tap(chart, chart.getWidth() / 4f, chart.getHeight() / 3f);
		assertTrue(chart.hasData());
		FenshiView.getPrimaryData(chart).setIndex(chart.selectedIndex - 1);
		assertEquals(PRICE.format(FenshiView.getPrimaryData(chart).getCurrentPrice()), text(main, R.id.quote_trend_label_price));
		assertEquals(PRICE.format(FenshiView.getPrimaryData(chart).getCurrentAveragePrice()),
				text(main, R.id.quote_trend_label_average_price));
		// While the cursor is shown, the pager must not take a new touch, so horizontal drags stay
		// with the chart.
		assertFalse(pager().onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

		// A second tap at the same spot hides the cursor, and after a push the label is back on
		// the latest price.
		tap(chart, chart.getWidth() / 4f, chart.getHeight() / 3f);
		assertFalse(chart.hasData());
		QuoteSource.pushNow();
		AppRun.idle();
		assertEquals(PRICE.format(serverQuote().getNewPrice()), text(main, R.id.quote_trend_label_price));
	}

	@Test
	public void klineDayBarsPeriodsCursorAndZoom() {
		KlineView chart = chart();
		// The first K-line answer holds 90 bars. The last drawn text is a date label, whose length
		// tells the period.
		assertEquals(90, KlineView.getKlinePacket(chart).getDataSize());
		assertEquals(8, last(drawn(chart)).length()); // yyyyMMdd: day bars

		chart.getRootView().findViewById(R.id.kline_period_minute_60).performClick();
		// Sixty-minute bars label with date and time, 12 characters instead of 8.
		AppRun.until(() -> last(drawn(chart)).length() == 12); // yyyyMMddHHmm: 60-minute bars

		tap(chart, chart.getWidth() / 2f, chart.getHeight() / 4f);
		// Drawing updates the cursor's indices before they are read, and idling lets the focus
		// labels update.
		drawn(chart);
		AppRun.idle();
		QuoteKlinePacket bars = KlineView.getKlinePacket(chart);
		// startIndex is the first visible bar and cursorIndex the cursor's place among the visible
		// bars. The sum minus 1 is the packet index whose values the labels show.
		bars.setIndex(chart.startIndex + chart.cursorIndex - 1);
		View main = SingleStockView.getKlineView(page);
		assertEquals(PRICE.format(bars.getClosePrice()), text(main, R.id.kline_focus_close));
		assertEquals(PRICE.format(bars.getMaxPrice()), text(main, R.id.kline_focus_higher));
		assertEquals(bars.getUpDownPercentStr() + "%", text(main, R.id.kline_focus_persent));

		int visible = KlineView.getVisibleCount(chart);
		// A pinch that drops to one finger: moving that finger neither zooms nor clears the cursor.
		float x = chart.getWidth() / 2f, y = chart.getHeight() / 4f;
		touch(chart, MotionEvent.ACTION_DOWN, x, y);
		// Pointer index 1 is shifted into the action bits, so this is a second finger going down,
		// and later up, at x + 100.
		twoFingers(chart, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, x + 100, y);
		twoFingers(chart, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, x + 100, y);
		touch(chart, MotionEvent.ACTION_MOVE, x, y);
		touch(chart, MotionEvent.ACTION_UP, x, y);
		drawn(chart);
		assertTrue(chart.hasCursor());
		assertEquals(visible, KlineView.getVisibleCount(chart));

		main.findViewById(1).performClick(); // zoom in
		drawn(chart);
		// The button with id 1 zooms in, so fewer bars fit in the chart than before.
		assertTrue(KlineView.getVisibleCount(chart) < visible);
	}

	@Test
	public void klineIndicatorsOfAKnownBarSeriesCycleByTapping() {
		KlineView chart = chart();
		// Feeds the ten known bars straight to the page's listener as message 1026, the id their
		// event carries. Known closes give fixed indicators. The last five closes sum to 56.20, so
		// MA5 is 11.24, and all ten sum to 108.80, so MA10 is 10.88.
		SingleStockView.getQuoteListener(page).handleMessage(Message.obtain(null, 1026, klineAnswer()));
		List<String> texts = drawn(chart);
		assertTrue(texts.toString(), texts.containsAll(List.of("MA5  11.24", "MA10  10.88", "MACD 0.290", "DIFF 0.335", "DEA 0.190")));

		float x = chart.getWidth() / 2f;
		// Taps in the lowest tenth of the chart hit the indicator area. Each tap moves to the next
		// indicator: one tap gives RSI and two more give KDJ.
		float y = chart.getHeight() - chart.getHeight() / 10f;
		tap(chart, x, y);
		assertTrue(drawn(chart).contains("RSI1 72.53"));
		tap(chart, x, y);
		tap(chart, x, y);
		assertTrue(drawn(chart).containsAll(List.of("K 84.27", "D 79.01", "J 94.81")));
	}

	@Test
	public void periodChangeThenDragToTheLeftEdgeAsksForOlderBars() {
		KlineView chart = chart();
		dragToLeftEdge(chart);
		// Dragging past the left edge requests older bars, and the packet grows from 90 to 180.
		AppRun.until(() -> KlineView.getKlinePacket(chart).getDataSize() == 180);

		chart.getRootView().findViewById(R.id.kline_period_week).performClick();
		// A period change starts over with a new answer of 90 bars, so the oldest date is read
		// again before the next drag.
		AppRun.until(() -> KlineView.getKlinePacket(chart).getDataSize() == 90);
		long oldest = KlineView.getKlinePacket(chart).getDate(0);
		dragToLeftEdge(chart);
		AppRun.until(() -> KlineView.getKlinePacket(chart).getDataSize() == 180);
		assertTrue(KlineView.getKlinePacket(chart).getDate(0) < oldest);
	}

	@Test
	public void tickListShowsTheLatestTicksAndNewOnesFromPushes() {
		ChengjiaomingxiView ticks = SingleStockView.getDealDetailView(page);
		List<TimeInfo> items = ChengjiaomingxiView.getItems(ticks);
		// The first tick answer holds 50 trades, and the newest, at the end, is at the current
		// price.
		assertEquals(50, items.size());
		assertEquals(PRICE.format(serverQuote().getNewPrice()), items.get(49).getPrice());
		QuoteSource.pushNow();
		AppRun.idle();
		String pushed = PRICE.format(serverQuote().getNewPrice());
		// A push appends a trade at the pushed price to the same items list.
		assertEquals(pushed, items.get(items.size() - 1).getPrice());

		pager().setCurrentItem(3, false);
		AppRun.idle();
		List<String> shown = drawn(ticks);
		// The last row draws time, price and volume in that order, so the price is the
		// second-to-last text drawn.
		assertEquals(pushed, shown.get(shown.size() - 2)); // the last row: time, price, volume

		// A tick answer and pushes while the tick page is not shown: it ends with the latest trades.
		pager().setCurrentItem(0, false);
		AppRun.idle();
		SingleStockView.getQuoteListener(page).handleMessage(Message.obtain(null, 1539,
				event(1539, QuoteSource.answer(1539, serverTicks(50).pack()).body)));
		for (int i = 0; i < 3; i++) {
			QuoteSource.pushNow();
			AppRun.idle();
		}
		pager().setCurrentItem(3, false);
		AppRun.idle();
		QuoteLimitTickPacket latest = new QuoteLimitTickPacket(QuoteSource.answer(1539, serverTicks(5).pack()).body);
		for (int i = 0; latest.hasNext(); i++) {
			latest.next();
			// items.size() - 5 + i lines up the i-th of the latest five trades with the list's
			// last five entries.
			assertEquals(PRICE.format(latest.getPrice()), items.get(items.size() - 5 + i).getPrice());
		}
	}

	@Test
	public void detailButtonOpensBondInfoDetailAndDismissHidesUntilShownAgain() throws Exception {
		page.findViewById(R.id.stock_detail_button).performClick();
		Activity detail = AppRun.startNext();
		assertTrue(AppRun.lastLoaded(detail).contains("bondInfoDetail.html"));
		// The detail page gets the code with a c prefix as its bondcode parameter.
		assertTrue(AppRun.lastLoaded(detail).contains("bondcode=c600572"));

		bridge.exec("QuoteComposite", "disMissPage", "[]", "c2");
		AppRun.idle();
		// disMissPage only hides the view. A later createPage shows the same view again instead of
		// building a new one.
		assertEquals(View.GONE, page.getVisibility());
		bridge.exec("QuoteComposite", "createPage", "[{code:'600572',type:4353,name:'康华药业'}]", "c3");
		AppRun.idle();
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	private void assertHeader() {
		QuoteRealTimePacket q = serverQuote();
		// Change and percent are measured from the view's own last close. For example, a price of
		// 10.50 against 10.00 shows 0.50 and 5.00%, with the percent taken from the absolute
		// change.
		float prevClose = SingleStockView.getLastClose(page);
		assertEquals(List.of("康华药业", "600572"), List.of(text(page, R.id.stock_name), text(page, R.id.stock_code)));
		assertEquals(PRICE.format(q.getNewPrice()), text(page, R.id.stock_new_price));
		assertEquals(PRICE.format(q.getNewPrice() - prevClose), text(page, R.id.stock_updwon));
		assertEquals(new DecimalFormat("0.00%").format(Math.abs(q.getNewPrice() - prevClose) / prevClose),
				text(page, R.id.stock_updown_persent));
	}

	private KlineView chart() {
		// Switching to page 2 and idling lays out the K-line page before its chart is looked up.
		pager().setCurrentItem(2, false);
		AppRun.idle();
		return AppRun.find(SingleStockView.getKlineView(page), KlineView.class);
	}

	private BondViewPager pager() {
		return (BondViewPager) page.findViewById(R.id.single_stock_pager);
	}

	/** With the cursor shown, drags left past the chart's left edge until the first bar is reached. */
	private void dragToLeftEdge(KlineView chart) {
		// Draws first, so hasCursor reflects the current state before deciding whether a tap is
		// needed.
		drawn(chart);
		if (!chart.hasCursor()) {
			tap(chart, chart.getWidth() / 2f, chart.getHeight() / 4f);
		}
		float left = KlineView.getChartLeft(chart);
		touch(chart, MotionEvent.ACTION_DOWN, left + 40, chart.getHeight() / 4f);
		// The finger alternates between 2 and 3 pixels left of the chart so that every MOVE
		// differs from the last. It makes one more move than there are bars.
		for (int i = 0; i <= KlineView.getKlinePacket(chart).getDataSize(); i++) {
			touch(chart, MotionEvent.ACTION_MOVE, left - 2 - i % 2, chart.getHeight() / 4f);
		}
		touch(chart, MotionEvent.ACTION_UP, left - 2, chart.getHeight() / 4f);
		AppRun.idle();
	}

	private static void tap(View target, float x, float y) {
		touch(target, MotionEvent.ACTION_DOWN, x, y);
		touch(target, MotionEvent.ACTION_UP, x, y);
		AppRun.idle();
	}

	/** A touch at (x, y) in the target, delivered through the window as a finger would. */
	private static void touch(View target, int action, float x, float y) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// The event is dispatched at the root, so the view's window offset is added to turn view
		// coordinates into window coordinates.
		MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
		target.getRootView().dispatchTouchEvent(e);
		// Events from obtain come from a pool and are given back once dispatched.
		e.recycle();
	}

	/** A two-finger event at (x1, y) and (x2, y) in the target, delivered through the window. */
	private static void twoFingers(View target, int action, float x1, float x2, float y) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			ids[i].id = i;
			xy[i].x = at[0] + (i == 0 ? x1 : x2);
			xy[i].y = at[1] + y;
		}
		long now = SystemClock.uptimeMillis();
		// Builds an event with two pointers, ids 0 and 1, using the given action, so a pinch can
		// start and end with either finger.
		MotionEvent e = MotionEvent.obtain(now, now, action, 2, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0);
		target.getRootView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** Draws the view and returns the texts it drew. */
	private static List<String> drawn(View view) {
		// The view must already be laid out: a zero width or height makes Bitmap.createBitmap
		// throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		List<String> texts = new ArrayList<String>();
		// ShadowLegacyCanvas keeps every drawText call in order, so the returned list follows the
		// order of drawing.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static String last(List<String> texts) {
		// Throws on an empty list, so a chart that drew no text fails the test here.
		return texts.get(texts.size() - 1);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The quote server's realtime answer for the code, now. */
	private static QuoteRealTimePacket serverQuote() {
		QuoteRealTimePacket request = new QuoteRealTimePacket();
		request.setReqCodeInfo(CODE);
		// Packs a request for CODE and asks QuoteSource for the realtime answer. The answer is
		// tied to CODE before its getters are read.
		QuoteRealTimePacket q = new QuoteRealTimePacket(QuoteSource.answer(QuoteRealTimePacket.FUNCTION_ID, request.pack()).body);
		q.setAnsCodeInfo(CODE);
		return q;
	}

	/** A K-line answer of ten known day bars (open, high, low, close). */
	private static INetworkEvent klineAnswer() {
		double[][] bars = {{10.00, 10.20, 9.90, 10.10}, {10.10, 10.60, 10.00, 10.50}, {10.50, 10.60, 10.10, 10.20},
				{10.20, 10.90, 10.20, 10.80}, {10.80, 11.10, 10.70, 11.00}, {11.00, 11.00, 10.50, 10.60},
				{10.60, 11.30, 10.60, 11.20}, {11.20, 11.60, 11.10, 11.50}, {11.50, 11.50, 11.00, 11.10},
				{11.10, 11.90, 11.10, 11.80}};
		byte[] code = CODE.getCode().getBytes(StandardCharsets.UTF_8);
		// Little-endian layout: code type, code length and bytes, an int, the bar count, then per
		// bar a long date, four prices as ints and a long and a double. The header is 18 bytes and
		// each bar 40, so ten bars take 418 bytes, within the 512 allocated.
		ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(CODE.getCodeType()).putShort((short) code.length).put(code).putInt(10000).putShort((short) bars.length);
		for (int i = 0; i < bars.length; i++) {
			// Dates are consecutive numbers in yyyyMMdd form, one per bar.
			b.putLong(20240102 + i);
			for (double p : bars[i]) {
				// Prices are sent as thousandths, so 10.20 is written as 10200.
				b.putInt((int) Math.round(p * 1000));
			}
			b.putLong(100000 + i * 1000).putDouble(1e6);
		}
		// Trims the buffer to the bytes written, 418 here, so no trailing zeros are parsed as
		// data.
		return event(1026, Arrays.copyOf(b.array(), b.position()));
	}

	private static INetworkEvent event(int functionId, byte[] body) {
		INetworkEvent event = EventFactory.getEvent();
		event.setFunctionId(functionId);
		event.setMessageBody(body);
		return event;
	}

	/** A request for the code's last count trades. */
	private static QuoteLimitTickPacket serverTicks(int count) {
		QuoteLimitTickPacket request = new QuoteLimitTickPacket();
		request.setReqCodeInfo(CODE);
		// The number of latest trades asked for, used both for the 50-trade answer and for the
		// last five compared in the tick test.
		request.setReqCount(count);
		return request;
	}
}
