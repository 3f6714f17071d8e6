/*
 * Exercises the market list screens against BondServer: quote list, subscription list, deal list
 * and two-sided quote list. The tests cover paging, filter spinners, empty answers, row and button
 * navigation, and the confirmed call. Each test opens a screen with AppRun.openPage and drives
 * pulls by calling the refresh listener directly. Filters are chosen by clicking the spinner's
 * dialog item. Checks read the requests BondServer logged after the index mark taken in setUp.
 * Customer credentials are set before every test so that the "mine" tabs can log in when the
 * server asks.
 */
package com.wellebex.bondfairy.hsactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.wellebex.bondfairy.NaviBarActivity;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.hsactivity.BiQuoteListActivity;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.bondfairy.views.pulllist.PullToRefreshBase;
import com.wellebex.bondfairy.views.pulllist.PullToRefreshListView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.bondserver.BondServer;
import testsupport.AppRun;
import unnamed.BondsNaviBar;
import unnamed.EmptyView;
import unnamed.QuoteUtils;
import unnamed.SessionManager;
import unnamed.SpinnerView;

/** The market screens: quotes, subscriptions, deals and two-sided quotes, against the stand-in bond server. */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {

	/**
	 * The text every screen here shows when a filter matches nothing.
	 */
	private static final String NO_DATA = "很抱歉，没有符合您筛选条件的债券";
	/**
	 * The size of the served log when the test began. lastServed and servedSince look only at
	 * entries from this index on, so requests from earlier tests do not match.
	 */
	private int mark;

	@BeforeClass
	public static void server() {
		BondServer.start();
	}

	@Before
	public void setUp() {
		QuoteUtils.enabled = false;
		// The customer the "mine" tabs belong to; RequestWorker logs in with it when the server asks.
		SessionManager.getInstance().setUsername("zhangsan");
		SessionManager.getInstance().setPassword("bond2024");
		SessionManager.getInstance().setLoginType("1");
		mark = BondServer.served().size();
	}

	@Test
	public void quoteBondListShowsBothTabsAndPagesBy15() throws Exception {
		Activity a = AppRun.openPage("quoteBondList", null);
		// all() returns views in layout order, so the first list is the latest-quotes tab and the
		// second is the user's own.
		List<PullHListView> lists = all(a, PullHListView.class);
		PullHListView latest = lists.get(0), mine = lists.get(1);
		AppRun.until(() -> rows(latest) == 15 && rows(mine) > 0);
		AppRun.find(a.getWindow().getDecorView(), BondsTabView.class).setCurrentTab(1);
		AppRun.idle();
		// The user's tab shows a quote-date column, and its rows carry today's date.
		assertTrue(AppRun.texts(mine).containsAll(List.of("报价日期", LocalDate.now().toString())));
		AppRun.find(a.getWindow().getDecorView(), BondsTabView.class).setCurrentTab(0);

		pull(latest.refreshView, true);
		AppRun.until(() -> rows(latest) > 15);
		// Load-more sends a row offset: the second page asks start=15, not a page number.
		assertEquals("15", param(lastServed("quote/quoteList.action"), "start"));
		// Keeps loading until hasMore turns false. Each wait ends when rows grow or paging stops,
		// and the footer then shows the last-page text.
		while (latest.refreshView.hasMore) {
			int before = rows(latest);
			pull(latest.refreshView, true);
			AppRun.until(() -> rows(latest) > before || !latest.refreshView.hasMore);
		}
		assertTrue(AppRun.texts(latest).contains("已经是最后一页"));
	}

	@Test
	public void quoteBondListFilterAsksFromFirstRowAndEmptyAnswerReplacesRows() throws Exception {
		Activity a = AppRun.openPage("quoteBondList", null);
		PullHListView latest = all(a, PullHListView.class).get(0);
		AppRun.until(() -> rows(latest) == 15);
		pull(latest.refreshView, true);
		AppRun.until(() -> rows(latest) > 15);

		choose(all(a, SpinnerView.class).get(0), 2); // 债券品种: SCP
		AppRun.until(() -> "scp".equals(param(lastServed("quote/quoteList.action"), "category")));
		// A filter change asks from row 0 again, and the category value is lower case.
		assertEquals("0", param(lastServed("quote/quoteList.action"), "start"));
		// The filtered answer holds fewer than 15 rows and replaces the 30 held before.
		AppRun.until(() -> rows(latest) > 0 && rows(latest) < 15);
		for (String text : AppRun.texts(latest)) {
			// Every row text that starts with "14" must also contain "SCP".
			assertFalse(text, text.startsWith("14") && !text.contains("SCP"));
		}

		choose(all(a, SpinnerView.class).get(1), 7); // 主体评级: A- (no SCP quote has it)
		// An empty answer leaves the list with a null adapter rather than the old rows, and the
		// no-data text shows instead.
		AppRun.until(() -> latest.getAdapter() == null);
		assertTrue(AppRun.texts(latest).contains(NO_DATA));
	}

	@Test
	public void quoteBondListRowEditSlotAndCallButtonOpenTheirPages() throws Exception {
		Activity a = AppRun.openPage("quoteBondList", null);
		List<PullHListView> lists = all(a, PullHListView.class);
		AppRun.until(() -> rows(lists.get(0)) > 0 && rows(lists.get(1)) > 0);

		lists.get(0).listView.performItemClick(null, 0, 0);
		JSONObject page = opened();
		assertEquals("bondinfo.html", page.getString("startpage"));
		// A latest-quote row opens bondinfo.html. Its params hold bondcode prefixed with "c", a
		// numeric bondId and a name.
		assertTrue(page.getJSONObject("body").getString("params").matches("bondcode=c\\w+&bondId=\\d+&name=.+"));

		AppRun.find(a.getWindow().getDecorView(), BondsTabView.class).setCurrentTab(1);
		lists.get(1).listView.performItemClick(null, 0, 0);
		page = opened();
		assertEquals("quoteBondDetail.html", page.getString("startpage"));
		// A row of the user's own quotes opens quoteBondDetail.html, with bs set to b or s and a
		// quoteId starting with 5. The price and amount carry the "c" prefix.
		assertTrue(page.getJSONObject("body").getString("params").matches(".*&bs=[bs]&quoteId=5\\d+&price=c[\\d.]+&amount=c\\d+"));

		// The tab view's edit button opens the page for entering a quote.
		BondsTabView.getEditButton(AppRun.find(a.getWindow().getDecorView(), BondsTabView.class)).performClick();
		assertEquals("quoteBond.html", opened().getString("startpage"));

		assertDials(a);
	}

	@Test
	public void subBondListShowsNewIssuesAndMySubscriptionsAndOpensDetails() throws Exception {
		Activity a = AppRun.openPage("subBondList", null);
		PullToRefreshListView issues = AppRun.find(a.getWindow().getDecorView(), PullToRefreshListView.class);
		PullHListView mine = AppRun.find(a.getWindow().getDecorView(), PullHListView.class);
		// The issue list fills its first page of 15 rows, and the user's tab has 3 subscriptions.
		AppRun.until(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 15 && rows(mine) == 3);
		assertTrue(AppRun.texts(issues).containsAll(List.of("15保利MTN002", "合作券商", "7.00Y/AA/10亿", "认购")));
		BondsTabView tabs = AppRun.find(a.getWindow().getDecorView(), BondsTabView.class);
		tabs.setCurrentTab(1);
		AppRun.idle();
		// The user's tab shows one subscription in each of three states.
		assertTrue(AppRun.texts(mine).containsAll(List.of("等待配售", "配售结束", "已撤销")));
		mine.listView.performItemClick(null, 0, 0);
		assertEquals("subscribeBondDetail.html", opened().getString("startpage"));
		tabs.setCurrentTab(0);
		AppRun.idle();

		pull(issues, true);
		AppRun.until(() -> issues.getAdapter().getCount() > 15);
		// The second page asks start=15, and after it hasMore is already false, so the issues end
		// within that page.
		assertEquals("15", param(lastServed("subscribe/subscribeList.action"), "start"));
		assertFalse(issues.hasMore);

		choose(all(a, SpinnerView.class).get(0), 1); // 债券品种: 短融
		AppRun.until(() -> "dr".equals(param(lastServed("subscribe/subscribeList.action"), "category")));
		// As with quotes, a filter change restarts from row 0.
		assertEquals("0", param(lastServed("subscribe/subscribeList.action"), "start"));

		AppRun.until(() -> issues.getAdapter().getCount() < 15);
		JSONObject item = (JSONObject) issues.getAdapter().getItem(0);
		((android.widget.ListView) issues.getContentView()).performItemClick(null, 0, 0);
		String params = opened().getJSONObject("body").getString("params");
		// A row tap opens the detail page with bondcode "c" plus the row's code and ends with
		// "&detail=true".
		assertTrue(params, params.startsWith("bondcode=c" + item.getString("code")) && params.endsWith("&detail=true"));
		for (android.widget.TextView text : all(a, android.widget.TextView.class)) {
			// Only a visible buy button is clicked. The first one found opens the same detail page
			// without the detail flag.
			if (text.getId() == R.id.buyBtn && text.getVisibility() == View.VISIBLE) {
				text.performClick();
				break;
			}
		}
		JSONObject page = opened();
		assertEquals("subscribeBondDetail.html", page.getString("startpage"));
		assertFalse(page.getJSONObject("body").getString("params").endsWith("&detail=true"));

		choose(all(a, SpinnerView.class).get(1), 7); // 主体评级: A- (no new 短融 has it)
		// Here an empty answer sets an EmptyView adapter, not null as on the quote list, and it
		// still shows the no-data text.
		AppRun.until(() -> issues.getAdapter() instanceof EmptyView);
		assertTrue(AppRun.texts(issues).contains(NO_DATA));
		assertDials(a);
	}

	@Test
	public void dealListShowsNewestFirstPagesOlderByPreIdAndFilterStartsFromNewest() throws Exception {
		Activity a = AppRun.openPage("dealList", null);
		PullHListView list = AppRun.find(a.getWindow().getDecorView(), PullHListView.class);
		AppRun.until(() -> rows(list) == 15);
		// isPay is false by default, so the valuation column is absent.
		assertFalse(AppRun.texts(list).contains("中债估值"));

		pull(list.refreshView, true);
		AppRun.until(() -> rows(list) == 30);
		String older = lastServed("deal/");
		// An older page is asked through newPreviousDeal with a preId, not with a start offset.
		assertTrue(older, older.startsWith("deal/newPreviousDeal.action") && "880050".equals(param(older, "preId")));
		// A refresh of 45 rows asks 45 at a time, so the last page of the 64 deals (19) still offers
		// more, and the page after it comes back empty: the rows stay and paging ends.
		pull(list.refreshView, true);
		AppRun.until(() -> rows(list) == 45);
		// A refresh with 45 rows held asks for 45 at once. resetPaging clearing marks the end of
		// that refresh, so the next load-more pages from there.
		pull(list.refreshView, false);
		AppRun.until(() -> !((DealListActivity) a).resetPaging);
		pull(list.refreshView, true);
		AppRun.until(() -> rows(list) == 64);
		// The last page of 19 rows came back short, yet hasMore stays true.
		assertTrue(list.refreshView.hasMore);
		int asked = BondServer.served().size();
		pull(list.refreshView, true);
		// The next request comes back empty. Paging then ends and the 64 rows stay.
		AppRun.until(() -> BondServer.served().size() > asked && !list.refreshView.hasMore);
		assertEquals(64, rows(list));

		choose(all(a, SpinnerView.class).get(3), 1); // 是否新券: 是
		AppRun.until(() -> "1".equals(param(lastServed("deal/"), "isNewBond")));
		String filtered = lastServed("deal/");
		// A filter change goes back to newLatestDeal without a preId, so it starts from the
		// newest.
		assertTrue(filtered, filtered.startsWith("deal/newLatestDeal.action") && !filtered.contains("preId"));

		AppRun.until(() -> rows(list) <= 15);
		pull(list.refreshView, false);
		// A refresh after the filter asks for as many rows as the list holds.
		AppRun.until(() -> String.valueOf(rows(list)).equals(param(lastServed("deal/"), "length")));
		int served = BondServer.served().size();
		// The right bar button sends another request for the newest deals.
		AppRun.find(a.getWindow().getDecorView(), BondsNaviBar.class).getRightNaviButton().performClick();
		AppRun.until(() -> BondServer.served().size() > served);
		assertTrue(lastServed("deal/").startsWith("deal/newLatestDeal.action"));
	}

	@Test
	public void dealListColumnsFollowIsPay() throws Exception {
		HybridCore core = HybridApplication.getInstance(RuntimeEnvironment.getApplication()).getCore();
		// isPay is stored as the string "false" until written. Writing "true" before the screen
		// opens adds the valuation and difference columns.
		assertEquals("false", core.readDataSet("bonds_dataset", "isPay"));
		core.writeDataSet("bonds_dataset", "isPay", "true");
		Activity a = AppRun.openPage("dealList", null);
		PullHListView list = AppRun.find(a.getWindow().getDecorView(), PullHListView.class);
		AppRun.until(() -> rows(list) == 15);
		assertTrue(AppRun.texts(list).containsAll(List.of("中债估值", "差值")));
	}

	@Test
	public void biQuoteListLoadsFourTabsPagesAndShowsTheNewestTime() throws Exception {
		Activity a = AppRun.openPage("biQuoteList", null);
		List<PullHListView> lists = all(a, PullHListView.class);
		// One list per category, and each category's code must appear in a request logged since
		// mark.
		assertEquals(4, lists.size());
		AppRun.until(() -> rows(lists.get(0)) == 15 && rows(lists.get(3)) > 0);
		for (String code : new String[] { "gz", "gk", "fgk", "yp" }) {
			assertTrue(code, servedSince("category=" + code));
		}
		String newest = ((android.widget.TextView) BiQuoteListActivity.getFooter((BiQuoteListActivity) a, 0)
				.findViewById(R.id.table_date)).getText().toString();
		// The first tab's footer shows the newest quote time as today's date followed by HH:mm:ss.
		assertTrue(newest, newest.matches(LocalDate.now() + " \\d\\d:\\d\\d:\\d\\d"));
		// A quote without a bid keeps the ask under 报卖收益率.
		JSONArray noBid = new JSONArray("[{type:'1Y',name:'X',askYield:'2.10',askPrice:'99.50'}]");
		// Column index 4 of the first built row holds the value checked for a quote that has only
		// an ask.
		assertEquals("2.10|O", BiQuoteListActivity.buildTableDataFor((BiQuoteListActivity) a, noBid, "")
				.getJSONArray("contentDatas").getJSONArray(0).getString(4));

		pull(lists.get(0).refreshView, true);
		// One more page brings the first tab to 20 rows, and paging ends.
		AppRun.until(() -> rows(lists.get(0)) == 20);
		assertFalse(lists.get(0).refreshView.hasMore);

		AppRun.find(a.getWindow().getDecorView(), BondsNaviBar.class).getRightNaviButton().performClick();
		// The bar's right button asks again from start=0 with length=30. Once the progress dialog
		// closes, the first tab still holds 20 rows.
		AppRun.until(() -> "30".equals(param(lastServed("biQuote/"), "length")));
		assertEquals("0", param(lastServed("biQuote/"), "start"));
		AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(20, rows(lists.get(0)));
	}

	@Test
	public void errorShowsNoDataAndNextPullSendsTheSameRequest() throws Exception {
		Activity a = AppRun.openPage("quoteBondList", null);
		PullHListView latest = all(a, PullHListView.class).get(0);
		AppRun.until(() -> rows(latest) == 15);
		// The server is down while the filter changes, so the request fails and the list shows the
		// no-data text with a null adapter.
		BondServer.stop();
		try {
			choose(all(a, SpinnerView.class).get(0), 1); // 债券品种: 短融, while the server is down
			AppRun.until(() -> latest.getAdapter() == null);
			assertTrue(AppRun.texts(latest).contains(NO_DATA));
		} finally {
			BondServer.start();
			// mark goes to 0 so that every request logged after the restart is searched.
			mark = 0;
		}
		pull(latest.refreshView, true);
		AppRun.until(() -> rows(latest) > 0);
		// The next pull after the failure resends the failed request: the same category "dr" from
		// start 0.
		assertEquals("dr", param(lastServed("quote/quoteList.action"), "category"));
		assertEquals("0", param(lastServed("quote/quoteList.action"), "start"));
	}

	// ---- helpers ------------------------------------------------------------------------------------

	private static int rows(PullHListView list) {
		ListAdapter adapter = list.getAdapter();
		// A null adapter, as after an empty or failed answer, counts as 0 rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** A pull released past the threshold: down refreshes, up loads more. */
	private static void pull(PullToRefreshBase<?> view, boolean up) {
		if (up) {
			// Calls the listener the gesture would reach, then idles so the request is sent and
			// any posted UI work runs.
			view.getOnRefreshListener().onLoadMore();
		} else {
			view.getOnRefreshListener().onRefresh();
		}
		AppRun.idle();
	}

	/** Opens the spinner's choice dialog and taps item index. */
	private static void choose(SpinnerView spinner, int index) {
		spinner.performClick();
		AppRun.idle();
		// The spinner's choices appear as an alert dialog list, and index counts from its first
		// item.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		AppRun.idle();
	}

	/** The page config of the web page (head_only) the app opened last. */
	private static JSONObject opened() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Every page these screens open is a NaviBarActivity, and its page config comes as a JSON
		// string extra.
		assertEquals(NaviBarActivity.class.getName(), next.getComponent().getClassName());
		return new JSONObject(next.getStringExtra(HybridCore.EXTRA_PAGE_CONFIG));
	}

	/** The call button asks first, and dials the desk once confirmed. */
	private static void assertDials(Activity a) {
		AppRun.find(a.getWindow().getDecorView(), BondsNaviBar.class).getRightNaviButton().performClick();
		AppRun.idle();
		// The first click starts nothing; a confirmation dialog comes first.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打 021-55501234", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial intent carries the number shown in the dialog, without its dash.
		assertEquals("tel:02155501234", call.getDataString());
	}

	private String lastServed(String prefix) {
		List<String> served = BondServer.served();
		// Searches back from the newest entry to mark. Math.min keeps the start in range when the
		// log is shorter than mark.
		for (int i = served.size() - 1; i >= Math.min(mark, served.size()); i--) {
			if (served.get(i).startsWith(prefix)) {
				return served.get(i);
			}
		}
		return "";
	}

	/** The value of key in a served request "action?query" (null when absent). */
	private static String param(String request, String key) {
		// Parses the query after '?'; with no '?', indexOf gives -1 and the whole string is
		// parsed. Matching key plus "=" keeps a key such as "start" from matching a longer one.
		// For example, "quote/quoteList.action?start=15&category=scp" with key "start" gives "15".
		for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return null;
	}

	private boolean servedSince(String part) {
		// Checks only the log entries logged since mark, using the same Math.min guard as
		// lastServed.
		for (String s : BondServer.served().subList(Math.min(mark, BondServer.served().size()), BondServer.served().size())) {
			if (s.contains(part)) {
				return true;
			}
		}
		return false;
	}

	private static <T extends View> List<T> all(Activity a, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collect(a.getWindow().getDecorView(), type, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		// Depth first, parent before children, so the result follows layout order, which all()
		// callers rely on when they index lists and spinners.
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}
}
