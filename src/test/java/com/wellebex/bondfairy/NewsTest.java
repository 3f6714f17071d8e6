/*
 * Drives the news tab, the article pager and the new-bond tab end to end under Robolectric, with
 * BondServer answering the requests. The tests check both what the screens show and which list
 * requests the server logged. Each test first has a head_only page hand foot items to the
 * BondsData "init" action, then opens the naviBarTab shell, so the shell's single tab starts the
 * given page. Helpers poll the list adapters' row counts and read BondServer.served() for the last
 * news request. Row taps are real touch events sent through the window, so they go through the
 * list's own click handling. The server is started once for the class, and QuoteUtils.enabled is
 * cleared before every test.
 */
package com.wellebex.bondfairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.bondfairy.NaviBarTabActivity;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.hsactivity.InfoDetailActivity;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.pulllist.PullToRefreshListView;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.PluginBridge;
import com.wellebex.hybrid.manager.HybridCore;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.bondserver.BondServer;
import testsupport.AppRun;
import unnamed.QuoteUtils;

/** News tab, article page and new-bond tab, through the tab shell and the stand-in bond server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@BeforeClass
	public static void server() {
		// Started once for the whole class and not stopped here; a test that stops it restarts it
		// in a finally block.
		BondServer.start();
	}

	@Before
	public void noRelaunch() {
		// Reset before every test, so each test starts with it false whatever an earlier test set.
		QuoteUtils.enabled = false;
	}

	/** The tab shell with one bottom tab for startpage, after a page handed the foot items over by the BondsData "init" action. */
	private static NaviBarTabActivity openTab(String startpage) throws Exception {
		// The "init" action is reached through a live page's JavaScript bridge, so a plain
		// head_only page is opened only to carry that call.
		Activity page = AppRun.openPage("head_only", new JSONObject("{startpage:'index.html'}"));
		HybridWebView web = AppRun.find(page.getWindow().getDecorView(), HybridWebView.class);
		((PluginBridge) shadowOf(web).getJavascriptInterface(PluginBridge.NAME)).exec("BondsData", "init",
				"[{foot:[{image:'images/icons/refresh',focusimage:'images/icons/refresh_h',parameter:'{startpage:\"" + startpage + "\"}'}]}]", "1");
		// Waits for the callback URL that init loads into the page, so the shell is opened only
		// after the foot items have been handed over.
		AppRun.until(() -> AppRun.lastLoaded(page).startsWith("javascript:Hybrid.callback"));
		return (NaviBarTabActivity) AppRun.openPage("naviBarTab", new JSONObject());
	}

	/** The news tab's first list once its first page is in. */
	private static PullToRefreshListView bondNews(Activity shell) {
		BondsTabView tabs = (BondsTabView) shell.findViewById(R.id.tabview);
		// The first PullToRefreshListView found under the tab view is the list of the category
		// shown first.
		PullToRefreshListView list = AppRun.find(tabs, PullToRefreshListView.class);
		// The adapter stays null until the first answer arrives, so both checks are needed; 15 is
		// one full page.
		AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15);
		return list;
	}

	private static void waitForRows(PullToRefreshListView list, int rows) {
		// Waits for an exact count, so a page that adds too many rows also keeps the wait going
		// until it times out.
		AppRun.until(() -> list.getAdapter().getCount() == rows);
	}

	/** The last news list request the server served. */
	private static String lastListRequest() {
		List<String> served = BondServer.served();
		// Walks the log from the newest entry back, so the most recent list request wins.
		for (int i = served.size() - 1; i >= 0; i--) {
			if (served.get(i).startsWith("info/listInfo.action")) {
				return served.get(i);
			}
		}
		// An empty string rather than null lets callers call contains() on the result even when no
		// list request was logged.
		return "";
	}

	/** A finger tap on the row at position (a disabled row ignores it). */
	private static void tap(ListView list, int position) {
		// Scrolls the row into view first, because getChildAt only reaches rows that are on
		// screen.
		list.setSelection(position);
		AppRun.idle();
		// Child indexes count from the first visible row; for example, position 44 with row 40 at
		// the top is child 4.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// The tap lands on the middle of the row, in window coordinates, because the events are
		// sent to the root view.
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Sending the events to the root view runs the normal touch path, unlike performItemClick,
		// which would bypass the row's enabled state. The down and up events come 50 ms apart at
		// the same point.
		list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the main looper by a second so the callbacks the list posts after the touch,
		// including the click, get to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String startedPage() {
		// peek leaves the intent queued, so a later check still sees it. The result is null when
		// nothing was started, which the empty-row tap relies on.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return next == null ? null : next.getStringExtra(HybridCore.EXTRA_PAGE_CONFIG);
	}

	@Test
	public void newsTabShowsPagesAndOpensTheArticle() throws Exception {
		NaviBarTabActivity shell = openTab("newslist.html");
		PullToRefreshListView list = bondNews(shell);
		List<String> texts = AppRun.texts(shell.getWindow().getDecorView());
		// The four category tab labels must all be present on the shell.
		assertTrue(texts.containsAll(List.of("债券动态", "宏观经济", "财经时评", "公司资讯")));
		JSONObject first = (JSONObject) list.getAdapter().getItem(0);
		// The first row's title and date must be on screen, which ties the adapter's JSON rows to
		// the drawn rows.
		assertTrue(texts.containsAll(List.of(first.getString("title"), first.getString("infodate"))));
		// Tag "11" switches to another category. Waiting for one of its headlines shows that the
		// switch loaded its own list. Tag "8" then returns to the first category.
		shell.findViewById(R.id.tabview).findViewWithTag("11").performClick();
		AppRun.until(() -> AppRun.texts(shell.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("发布年度业绩快报")));
		shell.findViewById(R.id.tabview).findViewWithTag("8").performClick();

		// Calls the refresh listener directly instead of dragging. A second page of 15 rows makes
		// 30.
		list.getOnRefreshListener().onLoadMore();
		waitForRows(list, 30);
		// Row index 15 carries linenum 16, so linenum counts from 1 across pages rather than
		// restarting on each page.
		assertEquals(16, ((JSONObject) list.getAdapter().getItem(15)).getInt("linenum"));

		tap((ListView) list.getContentView(), 2);
		InfoDetailActivity article = (InfoDetailActivity) AppRun.startNext();
		JSONObject tapped = (JSONObject) list.getAdapter().getItem(2);
		// The article body loads after the page opens, so the test waits for its text before
		// checking the title and date.
		AppRun.until(() -> AppRun.texts(article.getWindow().getDecorView()).stream().anyMatch(s -> s.contains("市场人士表示")));
		assertTrue(AppRun.texts(article.getWindow().getDecorView()).containsAll(List.of(tapped.getString("title"), tapped.getString("infodate"))));
	}

	@Test
	public void reloadAfterThreePagesAsksFor45AndThenPage4() throws Exception {
		PullToRefreshListView list = bondNews(openTab("newslist.html"));
		list.getOnRefreshListener().onLoadMore();
		waitForRows(list, 30);
		list.getOnRefreshListener().onLoadMore();
		waitForRows(list, 45);

		// After three pages, a refresh asks once for all 45 rows starting at page 1, rather than
		// falling back to a single page of 15.
		list.getOnRefreshListener().onRefresh();
		AppRun.until(() -> lastListRequest().contains("length=45") && list.getAdapter().getCount() == 45);
		assertTrue(lastListRequest(), lastListRequest().contains("pageindex=1"));
		// an article opened now goes on after the three pages held
		tap((ListView) list.getContentView(), 44);
		ViewPager pager = (ViewPager) AppRun.startNext().findViewById(R.id.viewpager);
		// The article pager starts from the 45 rows held and fetches on by itself until it holds
		// 52 items.
		AppRun.until(() -> pager.getAdapter().getCount() == 52);

		// The next load-more asks for page 4, because 45 rows are three pages of 15. The list then
		// ends at 52 rows, with row index 45 carrying linenum 46.
		list.getOnRefreshListener().onLoadMore();
		AppRun.until(() -> lastListRequest().contains("pageindex=4"));
		waitForRows(list, 52);
		assertEquals(46, ((JSONObject) list.getAdapter().getItem(45)).getInt("linenum"));
	}

	@Test
	public void articleSwipesFetchesTheNextPageAndStepsTheFont() throws Exception {
		PullToRefreshListView list = bondNews(openTab("newslist.html"));
		// A load-more that failed moved the list's pageindex on; the article still goes on after the 15 rows held.
		BondServer.stop();
		try {
			list.getOnRefreshListener().onLoadMore();
			Object fragment = ReflectionHelpers.getField(list.getOnRefreshListener(), "fragment");
			AppRun.until(() -> ReflectionHelpers.<Boolean>getField(fragment, "reloadPending"));
		} finally {
			// Restarted in finally, so later steps and the other tests find the server up even if
			// the wait times out.
			BondServer.start();
		}
		tap((ListView) list.getContentView(), 11);
		InfoDetailActivity article = (InfoDetailActivity) AppRun.startNext();
		ViewPager pager = (ViewPager) article.findViewById(R.id.viewpager);
		// The pager opens on the same index as the tapped list row.
		assertEquals(11, pager.getCurrentItem());

		// Moving to item 13 of the 15 held makes the pager fetch page 2, which brings it to 30
		// items, even though the failed load-more had moved the list's pageindex on.
		pager.setCurrentItem(13);
		AppRun.until(() -> pager.getAdapter().getCount() == 30);
		assertTrue(lastListRequest(), lastListRequest().contains("pageindex=2"));
		JSONObject shown = (JSONObject) list.getAdapter().getItem(13);
		// Waits for row 13's title to appear in the pager's window, which shows that the shown
		// page matches the list's data.
		AppRun.until(() -> AppRun.texts(pager.getChildAt(0).getRootView()).contains(shown.getString("title")));

		// The article's right bar button steps the content font. Three clicks read 17, then 12,
		// then 14, so after the largest step the size wraps back to the smallest.
		View font = shell(article).getRightNaviButton();
		float[] sizes = new float[3];
		for (int i = 0; i < 3; i++) {
			font.performClick();
			sizes[i] = ((TextView) findContent(pager, 13)).getTextSize();
		}
		assertEquals("17.0 12.0 14.0", sizes[0] + " " + sizes[1] + " " + sizes[2]);
	}

	@Test
	public void failedArticleContentShowsItsMessage() throws Exception {
		// A row without its line number gives an empty newsIndex.
		JSONObject row = new JSONObject().put("id", 8999).put("linenum", "").put("title", "旧闻").put("infodate", "2015-01-05");
		// Opens infoDetail directly, with a cache of one row and params that carry an empty
		// newsIndex. The content request then fails, and the page shows a message containing the
		// id 8999.
		Activity article = AppRun.openPage("infoDetail", new JSONObject().put("body", new JSONObject()
				.put("cache", new JSONArray().put(row)).put("params", "id=8999&item=8&newsIndex=&pageindex=1")));
		AppRun.until(() -> AppRun.texts(article.getWindow().getDecorView()).contains("资讯不存在：8999"));
	}

	@Test
	public void newBondTabWalksDaysKeepsTheDayAndOpensTheBond() throws Exception {
		NaviBarTabActivity shell = openTab("newBond.html");
		ListView issues = AppRun.find(shell.findViewById(R.id.tabview), ListView.class);
		// The issue list for today holds two rows once loaded.
		AppRun.until(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 2);
		LocalDate today = LocalDate.now();
		// The bar title follows the sub-tab. Tag "1" changes it, and tag "0" then returns to the
		// first sub-tab.
		assertEquals("当日发行", shell.getNaviBar().getNaviText().getText().toString());
		assertTrue(AppRun.texts(shell.getWindow().getDecorView()).containsAll(List.of(today.toString(), "发行", "缴款", "上市", "公告")));
		shell.findViewById(R.id.tabview).findViewWithTag("1").performClick();
		assertEquals("当日缴款", shell.getNaviBar().getNaviText().getText().toString());
		shell.findViewById(R.id.tabview).findViewWithTag("0").performClick();

		// The right arrow moves the listed day one forward. The request it sends carries
		// date=today+1, with the type and category of the current sub-tab.
		shell.getNaviBar().getRightArrow().performClick();
		AppRun.until(() -> BondServer.served().stream().anyMatch(
				r -> r.startsWith("bond/newBondList.action?type=Issue&category=Issue&date=" + today.plusDays(1) + "&")));
		AppRun.until(() -> AppRun.texts(issues).contains("15南航SCP001"));

		// Tapping the first issue opens the bond detail page, and its page config names the bond.
		tap(issues, 0);
		String page = startedPage();
		assertTrue(page, page.contains("bonddetail.html") && page.contains("15南航SCP001"));
		// Takes the started intent off the queue, so the later startedPage() call sees only
		// activities started after this point.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		shell.getNaviBar().getRightNaviButton().performClick();
		// The right bar button opens a DatePickerDialog, fetched here as the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate empty = today.plusDays(4);
		// DatePicker months count from 0, so March is passed as 2.
		picker.updateDate(empty.getYear(), empty.getMonthValue() - 1, empty.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Today plus four days has no issues, so the list shows only its no-data message while the
		// bar shows the picked date.
		AppRun.until(() -> AppRun.texts(issues).contains("很抱歉，没有符合您筛选条件的信息"));
		assertTrue(AppRun.texts(shell.getNaviBar()).contains(empty.toString()));
		tap(issues, 0);
		// The no-data row starts no page when tapped.
		assertNull(startedPage());

		// Pausing the shell, then opening a fresh one, shows that the picked date is kept across
		// shells.
		new Instrumentation().callActivityOnPause(shell);
		AppRun.idle();
		NaviBarTabActivity next = openTab("newBond.html");
		assertTrue(AppRun.texts(next.getNaviBar()).contains(empty.toString()));
	}

	private static unnamed.BondsNaviBar shell(Activity article) {
		// Finds the BondsNaviBar in the article's window; its right button is the font control
		// used above.
		return AppRun.find(article.getWindow().getDecorView(), unnamed.BondsNaviBar.class);
	}

	private static View findContent(ViewPager pager, int position) {
		unnamed.InfoDetailPagerAdapter adapter = (unnamed.InfoDetailPagerAdapter) pager.getAdapter();
		// The adapter keeps one detail view per pager position, so position 13 reaches the content
		// view of the article shown.
		return adapter.getDetailViews().get(position).findViewById(R.id.content);
	}
}
