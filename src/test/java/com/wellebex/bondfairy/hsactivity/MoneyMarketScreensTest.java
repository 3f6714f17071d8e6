/*
 * Drives the money-market screens in Robolectric against a bond server started once for the class.
 * Pages open either through AppRun.openPage, which gives a created activity, or through the core's
 * openPage with a controller held back, so a test can change an activity's request arrays before
 * setup runs. Each test waits with AppRun.until for asynchronous loads to reach footers, adapters
 * or lists, then reads shown text back with AppRun.texts. Before every test, quote updates are
 * switched off and the stored curve-info date is overwritten, so one test's CurveInfo opening does
 * not carry into the next.
 */
package com.wellebex.bondfairy.hsactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.bondfairy.views.thirdpart.PinnedHeaderListView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.bondserver.BondServer;
import testsupport.AppRun;
import unnamed.AppUtils;
import unnamed.JsonTableAdapter;
import unnamed.QuoteUtils;

import static org.robolectric.Shadows.shadowOf;

/** The money-market screens: Repurchase, Swaps, CurveInfo and NonStanard, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class MoneyMarketScreensTest {

	@BeforeClass
	public static void server() {
		// The server is never stopped here, so BondServer.served() keeps growing across tests;
		// tests that count requests compare against a mark taken mid-test, not against zero.
		BondServer.start();
	}

	@Before
	public void appStarted() {
		// A static flag outlives each test's activities, so it is set again before every test.
		QuoteUtils.enabled = false;
		core().writeConfig("curveinfo_date", "");
	}

	private static HybridCore core() {
		// Config written through this core is what the opened activities read, because both reach
		// it through the application instance.
		return HybridApplication.getInstance(RuntimeEnvironment.getApplication()).getCore();
	}

	/** Opens the page through the core as the app does, keeping the controller of the activity it starts (not yet created). */
	private static <T extends Activity> ActivityController<T> opened(String type, Class<T> cls) {
		// The intent is taken before the activity is built, so the controller holds an activity
		// that is not yet created; callers may edit its arrays and only then call setup().
		core().openPage(type, new JSONObject());
		// Robolectric removes the intent from its queue, so each call sees the next page the core
		// started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(cls, next);
	}

	/** Taps the tab with the title and returns what its page shows. */
	private static List<String> showTab(Activity act, String title, View page) {
		// The click result is ignored: if no text matches the title, the page stays as it was and
		// the texts read are the current page's.
		clickText(act.getWindow().getDecorView(), title);
		AppRun.idle();
		return AppRun.texts(page);
	}

	/**
	 * Depth-first: a TextView with exactly this text is clicked, and its performClick result is
	 * returned. A match that reports false does not end the search; siblings are still tried.
	 */
	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String footerDate(View footer) {
		// The footer date stays empty until that tab's data has arrived, which is what the wait in
		// the first test polls.
		return ((TextView) footer.findViewById(R.id.table_date)).getText().toString();
	}

	@Test
	public void repurchaseFillsFourTabsAndShowsNewestDates() throws Exception {
		RepurchaseActivity act = (RepurchaseActivity) AppRun.openPage("repurchase", new JSONObject());
		// One footer per tab, in the order repo, Shibor, deposit rate, LPR; index 3 is also the
		// LPR slot in the action array changed below.
		View[] footers = { RepurchaseActivity.getRepoFooter(act), RepurchaseActivity.getShiborFooter(act),
				RepurchaseActivity.getDepositRateFooter(act), RepurchaseActivity.getLprFooter(act) };
		// Each tab loads on its own, so the wait ends only when all four footers carry a date.
		AppRun.until(() -> !footerDate(footers[0]).isEmpty() && !footerDate(footers[1]).isEmpty()
				&& !footerDate(footers[2]).isEmpty() && !footerDate(footers[3]).isEmpty());

		String today = LocalDate.now().toString();
		assertEquals(today, footerDate(footers[0]));
		assertEquals(today, footerDate(footers[1]));
		// ISO dates compare as strings in date order, so a negative compareTo means the
		// deposit-rate date is before today.
		assertTrue(footerDate(footers[2]).compareTo(today) < 0);
		assertTrue(AppRun.texts(RepurchaseActivity.getRepoTable(act)).contains("R001"));
		assertTrue(showTab(act, "Shibor", RepurchaseActivity.getShiborTable(act)).contains("O/N"));
		assertTrue(showTab(act, "LPR", RepurchaseActivity.getLprTable(act)).contains("5Y"));
		// Deposit and loan side by side: one row per deposit term, under 存款 and 贷款.
		List<String> deposit = showTab(act, "存贷款利率", RepurchaseActivity.getDepositRateList(act));
		assertEquals(List.of("存款", "贷款", "活期", "0.35", "6个月以内", "4.35"), deposit.subList(0, 6));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A term without its previous-day rate keeps the volume under 成交额.
		JSONArray noPreRate = new JSONArray("[{term:'7D',rate:'1.90',volumn:'120'}]");
		// A row missing its previous-day rate still puts the volume in column 6 of its row,
		// suffixed "|B": volumn '120' gives "120|B".
		assertEquals("120|B", RepurchaseActivity.buildTableJsonFor(act, noPreRate, "listRepo")
				.getJSONArray("contentDatas").getJSONArray(0).getString(6));
	}

	@Test
	public void repurchaseErrorShowsMessage() {
		// opened() instead of AppRun.openPage, so the action names can be changed before onCreate
		// sends the requests.
		ActivityController<RepurchaseActivity> controller = opened("repurchase", RepurchaseActivity.class);
		// The LPR table asks for an action the server does not know.
		RepurchaseActivity.getActionNames(controller.get())[3] = "listLPR2";
		RepurchaseActivity act = controller.setup().get();
		// A failed table hides its footer rather than leaving the date empty, so the wait polls
		// for GONE.
		AppRun.until(() -> RepurchaseActivity.getLprFooter(act).getVisibility() == View.GONE);
		assertTrue(showTab(act, "LPR", RepurchaseActivity.getLprTable(act)).contains("很抱歉，没有符合您筛选条件的债券"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void swapsShowFourCurvesAndReloadOnReturnWithoutDoubling() throws Exception {
		ActivityController<SwapsActivity> controller = opened("swaps", SwapsActivity.class).setup();
		SwapsActivity act = controller.get();
		PullHListView[] lists = { SwapsActivity.getFr007List(act), SwapsActivity.getShibor1List(act),
				SwapsActivity.getDepoList(act), SwapsActivity.getShibor3List(act) };
		// Only the fourth list is waited on; the loop at the end checks that all four have the
		// same count.
		AppRun.until(() -> lists[3].getAdapter() != null);
		int rows = lists[0].getAdapter().getCount();
		// FR007 at 1Y: market 2.6200, bought 2bp under and sold 2bp over.
		List<String> fr007 = AppRun.texts(lists[0]);
		int at = fr007.indexOf("1Y");
		// Each row reads term, buy, sell, market: 2.6200 minus 2bp (0.0200) gives 2.6000 and plus
		// 2bp gives 2.6400.
		assertEquals(List.of("1Y", "2.6000", "2.6400", "2.6200"), fr007.subList(at, at + 4));
		// A term without its buy price keeps the sell price under 卖出价.
		JSONArray noBuy = new JSONArray("[{term:'2Y',sellPrice:'2.70',marketPrice:'2.68'}]");
		// A missing buy price becomes "--", and every cell carries the "|O" suffix.
		assertEquals("[\"2Y\",\"--|O\",\"2.70|O\",\"2.68|O\"]",
				SwapsActivity.buildSwapsTableFor(act, noBuy).getJSONArray("contentDatas").getJSONArray(0).toString());

		// A reload is detected by a different first row object or a changed count, whichever comes
		// first.
		Object firstRow = lists[3].getAdapter().getItem(0);
		controller.pause().resume();
		AppRun.until(() -> lists[3].getAdapter().getItem(0) != firstRow || lists[3].getAdapter().getCount() != rows);
		// After pause and resume every list has the count from before, so the reload replaced the
		// rows instead of appending to them.
		for (PullHListView list : lists) {
			assertEquals(rows, list.getAdapter().getCount());
		}
	}

	private static JsonTableAdapter curveAdapter(CurveInfoActivity act) {
		ListAdapter adapter = CurveInfoActivity.getListView(act).getAdapter();
		// The list has header views, so its adapter wraps the JsonTableAdapter; until data is set
		// there is no adapter, and the null keeps the waits polling.
		return adapter == null ? null : (JsonTableAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	@Test
	public void curveInfoShowsSevenSectionsAndHeaderTapFoldsRows() {
		CurveInfoActivity act = (CurveInfoActivity) AppRun.openPage("curveInfo", new JSONObject());
		AppRun.until(() -> curveAdapter(act) != null);
		JsonTableAdapter adapter = curveAdapter(act);
		assertEquals(7, adapter.countSections());
		// Term curves by term, short and medium notes by rating; each section's rows are its own type's.
		assertEquals("GKZ", adapter.getCacheObject(1, 0).optString("type"));
		assertEquals("FGKZ", adapter.getCacheObject(2, 0).optString("type"));
		assertEquals("3年中票（AAA）", adapter.getCacheObject(5, 0).optString("abbr"));
		List<String> shown = AppRun.texts(CurveInfoActivity.getListView(act));
		// The list shows the section title, then the four column headings, then the first term of
		// section 0.
		assertEquals(List.of("国债", "期限", "前收益率", "日变动", "周变动", "0.25Y"), shown.subList(0, 6));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		PinnedHeaderListView list = CurveInfoActivity.getListView(act);
		int all = adapter.getCount();
		// Position 0 is section 0's header. The first tap removes that section's rows from the
		// count and the second brings them back.
		list.performItemClick(null, 0, 0);
		assertEquals(all - adapter.countItems(0), adapter.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(all, adapter.getCount());
	}

	@Test
	public void curveInfoSecondOpeningSameDaySendsNothing() throws Exception {
		CurveInfoActivity first = (CurveInfoActivity) AppRun.openPage("curveInfo", new JSONObject());
		AppRun.until(() -> curveAdapter(first) != null);
		first.finish();
		// The mark is taken after the first page has loaded, so only requests from the second
		// opening would raise the count.
		int served = BondServer.served().size();

		CurveInfoActivity second = (CurveInfoActivity) AppRun.openPage("curveInfo", new JSONObject());
		// No wait here: on the same day the second opening has all seven sections as soon as it is
		// created.
		assertEquals(7, curveAdapter(second).countSections());
		// Real time passes and then the main looper is drained, so a request sent in the
		// background would be counted before the comparison.
		Thread.sleep(1500);
		AppRun.idle();
		assertEquals(served, BondServer.served().size());
	}

	@Test
	public void curveInfoFailedTypeStillShowsTheOtherSix() {
		ActivityController<CurveInfoActivity> controller = opened("curveInfo", CurveInfoActivity.class);
		// 5年中票 asks for a type the server refuses.
		CurveInfoActivity.getTypes(controller.get())[6] = "WNZP9";
		CurveInfoActivity act = controller.setup().get();
		AppRun.until(() -> curveAdapter(act) != null);
		JsonTableAdapter adapter = curveAdapter(act);
		// Sections 0 to 5 keep their rows when the last type fails; only section 6 is empty.
		for (int s = 0; s < 6; s++) {
			assertTrue(adapter.countItems(s) > 0);
		}
		assertEquals(0, adapter.countItems(6));
		assertTrue(AppRun.texts(CurveInfoActivity.getListView(act)).contains("国债"));
	}

	@Test
	public void nonStanardSignsParamsAndLoadsPageUnderTopBg() throws Exception {
		String real = "http://127.0.0.1:18080/bondfairy/nonStandard/product.html";
		Activity act = AppRun.openPage("nonStanard", new JSONObject()
				.put("type", "financial")
				.put("startpage", "http://127.0.0.1:18080/bondfairy/nonStandard/financial.html")
				.put("head", new JSONObject().put("title", new JSONObject().put("text", "理财")))
				.put("body", new JSONObject().put("params", "params=" + real)));
		String loaded = AppRun.lastLoaded(act);
		// The loaded URL is the startpage with the params appended, then "&time=" and a time, then
		// "&signature=" and a signature.
		String prefix = "http://127.0.0.1:18080/bondfairy/nonStandard/financial.html?params=" + real + "&time=";
		assertTrue(loaded, loaded.startsWith(prefix));
		// Splitting on "&signature=" leaves the time at index 0 and the signature at index 1.
		String[] timeAndSignature = loaded.substring(prefix.length()).split("&signature=");
		// The signature is recomputed from the URL inside params, the key text and the time joined
		// with '=', and must match the loaded one exactly.
		assertEquals(AppUtils.md5(real + "=SIGNATURE_KEY_PLACEHOLDER=" + timeAndSignature[0]), timeAndSignature[1]);
		// The header's first child is the navigation bar; a BitmapDrawable background shows it was
		// set from an image.
		View naviBar = ((HybridActivity) act).getHeader().getChildAt(0);
		assertTrue(naviBar.getBackground() instanceof BitmapDrawable);
	}
}
