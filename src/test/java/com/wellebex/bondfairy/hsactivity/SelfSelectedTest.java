/*
 * Exercises the self-selected screens with a bond server restarted before every test, so removals
 * made in one test do not carry into the next. The bank-market screen loads a customer's bonds and
 * recent codes from the server and stores both lists when left. The exchange screen takes its
 * bonds from config and its quotes from the quote source. Helpers open pages, wait on row counts,
 * read the next started page's config, delete through edit rows, send real taps, and pause then
 * resume an activity that has no controller, as leaving and returning does. Each check reads shown
 * text or the requests the server recorded.
 */
package com.wellebex.bondfairy.hsactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.hsactivity.NativequotesActivity;
import com.wellebex.bondfairy.hsactivity.SelfBondactivity;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.bondserver.BondServer;
import stubs.quotesource.QuoteSource;
import testsupport.AppRun;
import unnamed.BondsNaviBar;
import unnamed.QuoteUtils;
import unnamed.SessionManager;
import unnamed.SortedQuoteAdapter;

/** The self-selected screens: bank-market bonds (bond server), exchange bonds (quote source), and the tab demo. */
@RunWith(RobolectricTestRunner.class)
public class SelfSelectedTest {

	/** Exchange bonds the quote source knows, as the exchange screen keeps them in config. */
	private static final String NATIVE = "[{name:'国债1617',code:'019547',type:4355},{name:'华信债01',code:'122050',type:4355},"
			+ "{name:'南方债01',code:'112233',type:4611}]";

	@Before
	public void setUp() throws InterruptedException {
		// A fresh server: the self-selected lists removals change are the seeded ones again.
		BondServer.stop();
		// A restart drops server-side changes, so every test sees the seeded lists again.
		BondServer.start();
		QuoteUtils.enabled = false;
		QuoteSource.reset();
		QuoteSource.setPushPeriod(0);
		// The session id is emptied so the first request needs a login with the credentials set
		// next.
		SessionManager.getInstance().setSessionId("");
		login("zhangsan", "bond2024");
	}

	/** The customer whose list the screen shows; RequestWorker logs in with it when the server asks. */
	private static void login(String user, String password) {
		SessionManager.getInstance().setUsername(user);
		SessionManager.getInstance().setPassword(password);
		SessionManager.getInstance().setLoginType("1");
	}

	private static HybridCore core() {
		return HybridApplication.getInstance(RuntimeEnvironment.getApplication()).getCore();
	}

	private static int rows(PullHListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter counts as zero rows, so the waits can poll before the first load.
		return adapter == null ? 0 : adapter.getCount();
	}

	private static JSONObject opened() throws Exception {
		// The most recent started intent is removed from Robolectric's queue; a null means the
		// action opened nothing.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("a page was opened", next != null);
		return new JSONObject(next.getStringExtra(HybridCore.EXTRA_PAGE_CONFIG));
	}

	private static BondsTabView tabs(Activity a) {
		return AppRun.find(a.getWindow().getDecorView(), BondsTabView.class);
	}

	/** Deletes a row in the edit view as its delete button does. */
	private static void delete(ListView edit, int position) {
		// The row view is built fresh from the adapter for that position instead of taken from the
		// screen, so any row can be deleted; idling lets the removal's follow-up work run.
		edit.getAdapter().getView(position, null, edit).findViewById(R.id.delBtn).performClick();
		AppRun.idle();
	}

	/** A finger down and up on the view's middle. */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre is taken in window coordinates: a view at (0, 100) with size 200 by 60 is
		// tapped at (100, 130).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// Events go to the root, so normal hit-testing picks the view under the point, as a finger
		// would.
		View root = view.getRootView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down at the same point, so it is read as a tap, not a drag.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Simulated time is advanced by a second so that delayed click handling runs before the
		// caller checks what opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void leaveAndReturn(Activity a) {
		// Pages opened through AppRun.openPage have no controller, so pause and resume go through
		// instrumentation.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		AppRun.idle();
	}

	@Test
	public void selfBondListsTheUsersBondsAndTheRecentOnes() throws Exception {
		// Two recent codes are stored before opening, and their order is the order asked of the
		// server and shown.
		core().writeConfig("selfBond_rencent", "[{code:'210204'},{code:'210010'}]");
		Activity a = AppRun.openPage("selfBond", null);
		PullHListView mine = SelfBondactivity.getCodeInfoView((SelfBondactivity) a);
		PullHListView recent = SelfBondactivity.getRecentView((SelfBondactivity) a);
		AppRun.until(() -> rows(mine) == 4 && rows(recent) == 2);

		List<String> texts = AppRun.texts(mine);
		// Three column headings come first, then the first bond's name, code, 主体 rating and 债项
		// rating.
		assertEquals("[名称/代码, 主体, 债项, 21国开05, 210205, AAA, AAA]", texts.subList(0, 7).toString());
		tabs(a).setCurrentTab(1);
		AppRun.idle();
		// Starting at index 3 skips the headings; each recent bond shows four cells, in stored
		// order.
		assertEquals("[21国开04, 210204, AAA, AAA, 21附息国债10, 210010, AAA, AAA]", AppRun.texts(recent).subList(3, 11).toString());
		// Both recent codes go in one request, comma-joined.
		assertTrue(BondServer.served().toString(), BondServer.served().contains(
				"bond/newBondWithValue.action?bondCode=210204,210010&deviceType=android&hsVersion=1.0"));
		// A bond without a 主体 rating keeps its 债项 rating in its own column.
		JSONArray noRank1 = new JSONArray("[{name:'X',code:'1',rank2:'AA'}]");
		// Name and code share the first cell as "X|1"; the missing rank1 becomes "--|B" and rank2
		// keeps its own cell.
		assertEquals("[\"X|1\",\"--|B\",\"AA|B\"]", SelfBondactivity.buildTable((SelfBondactivity) a, noRank1, 1)
				.getJSONArray("contentDatas").getJSONArray(0).toString());
	}

	@Test
	public void selfBondRowTapOpensBondInfoAndLeadsTheRecentList() throws Exception {
		SelfBondactivity a = (SelfBondactivity) AppRun.openPage("selfBond", null);
		PullHListView mine = SelfBondactivity.getCodeInfoView(a);
		AppRun.until(() -> rows(mine) == 4);
		// A space and a quote in the name check that it reaches the title and the params as given.
		SelfBondactivity.getQuotes(a).getJSONObject(1).put("name", "21附息 国债'10");

		mine.listView.performItemClick(null, 1, 1);
		JSONObject page = opened();
		assertEquals("bondinfo.html", page.getString("startpage"));
		assertEquals("21附息 国债'10", page.getJSONObject("head").getJSONObject("title").getString("text"));
		// The bond code carries a 'c' prefix; collectId must start with 7 and both ids are digits
		// only.
		assertTrue(page.getJSONObject("body").getString("params"),
				page.getJSONObject("body").getString("params").matches("&name=21附息 国债'10&bondcode=c210010&collectId=7\\d+&bondId=\\d+"));
		// The tapped bond moves to the front of the recent list.
		assertEquals("210010", SelfBondactivity.getRecent(a).getJSONObject(0).getString("code"));

		// leaving stores both lists; on return the recent list alone is asked again
		int mark = BondServer.served().size();
		leaveAndReturn(a);
		assertEquals("210010", new JSONArray(core().readConfig("selfBond_rencent")).getJSONObject(0).getString("code"));
		assertEquals(4, new JSONArray(core().readConfig("selfBond_quotes")).length());
		// Waiting for one new request, then sleeping, lets any further request arrive, so the next
		// check proves exactly one was sent.
		AppRun.until(() -> BondServer.served().size() > mark);
		Thread.sleep(300);
		assertEquals(List.of("bond/newBondWithValue.action?bondCode=210010&deviceType=android&hsVersion=1.0"),
				BondServer.served().subList(mark, BondServer.served().size()));
	}

	@Test
	public void selfBondReturnWithNoUpdateSendsNothing() throws Exception {
		Activity a = AppRun.openPage("selfBond", null);
		AppRun.until(() -> rows(SelfBondactivity.getCodeInfoView((SelfBondactivity) a)) == 4);
		int mark = BondServer.served().size();
		// The dataset's no_update flag is "true" here, and with it a return sends no request.
		assertEquals("true", core().readDataSet("bonds_dataset", "no_update"));
		leaveAndReturn(a);
		Thread.sleep(300);
		AppRun.idle();
		assertEquals(mark, BondServer.served().size());
	}

	@Test
	public void selfBondEditRemovesABondAtTheServer() throws Exception {
		SelfBondactivity a = (SelfBondactivity) AppRun.openPage("selfBond", null);
		PullHListView mine = SelfBondactivity.getCodeInfoView(a);
		AppRun.until(() -> rows(mine) == 4);
		delete(SelfBondactivity.getListView(a), 1);
		// The row goes from the screen at once, before the server has confirmed it.
		assertEquals(3, rows(mine));
		assertTrue(!AppRun.texts(mine).contains("210010"));
		// The wait ends when the last request served is the removal.
		AppRun.until(() -> BondServer.served().get(BondServer.served().size() - 1).startsWith("collect/collectRemove.action"));

		// the server forgot it: a new visit lists the three others
		Activity again = AppRun.openPage("selfBond", null);
		// Because the server now lacks the removed bond, a fresh opening lists three.
		AppRun.until(() -> rows(SelfBondactivity.getCodeInfoView((SelfBondactivity) again)) == 3);
	}

	@Test
	public void selfBondRemovingTheLastBondShowsTheHintWhoseTapOpensSearch() throws Exception {
		// This customer has a single bond, so one delete empties the list.
		login("lisi", "yield123");
		SelfBondactivity a = (SelfBondactivity) AppRun.openPage("selfBond", null);
		PullHListView mine = SelfBondactivity.getCodeInfoView(a);
		AppRun.until(() -> rows(mine) == 1);
		delete(SelfBondactivity.getListView(a), 0);
		assertTrue(AppRun.texts(mine).contains("暂无自选券 点击添加"));

		// A real touch is used because the hint row responds to taps rather than to item clicks.
		tap(mine.listView.getChildAt(0));
		assertEquals("searchbank.html", opened().getString("startpage"));
	}

	@Test
	public void selfBondSearchButtonOpensBankSearch() throws Exception {
		Activity a = AppRun.openPage("selfBond", null);
		// On this screen the right navigation button opens bank-market search.
		AppRun.find(a.getWindow().getDecorView(), BondsNaviBar.class).getRightNaviButton().performClick();
		JSONObject page = opened();
		assertEquals("searchbank.html", page.getString("startpage"));
		assertEquals("银行间债券查询", page.getJSONObject("head").getJSONObject("title").getString("text"));
	}

	@Test
	public void nativeQuotesShowsTheQuotesOfTheStoredBondsAndTheRecentOnes() throws Exception {
		core().writeConfig("native_quotes", NATIVE);
		core().writeConfig("native_rencent", "[{name:'国债1911',code:'019611',type:4355}]");
		NativequotesActivity a = (NativequotesActivity) AppRun.openPage("nativequotes", null);
		PullHListView quotes = NativequotesActivity.getQuotesListView(a);
		// Child views are counted, not adapter rows, so the wait ends only once three rows are
		// laid out.
		AppRun.until(() -> quotes.listView.getChildCount() == 3);
		List<String> texts = AppRun.texts(quotes);
		assertTrue(texts.toString(), texts.containsAll(List.of("名称/代码", "国债1617", "019547", "华信债01", "南方债01", "112233")));
		tabs(a).setCurrentTab(1);
		// The recent list is found under the view tagged "recent".
		PullHListView recent = AppRun.find(a.getWindow().getDecorView().findViewWithTag("recent"), PullHListView.class);
		AppRun.until(() -> recent.listView.getChildCount() == 1);
		assertTrue(AppRun.texts(recent).contains("国债1911"));
	}

	@Test
	public void nativeQuotesEditDeletesABondAndAsksForTheRest() throws Exception {
		core().writeConfig("native_quotes", NATIVE);
		core().writeConfig("native_rencent", "[{name:'国债1911',code:'019611',type:4355}]");
		NativequotesActivity a = (NativequotesActivity) AppRun.openPage("nativequotes", null);
		PullHListView quotes = NativequotesActivity.getQuotesListView(a);
		AppRun.until(() -> quotes.listView.getChildCount() == 3);
		SortedQuoteAdapter table = (SortedQuoteAdapter) quotes.getAdapter();
		PullHListView recent = AppRun.find(a.getWindow().getDecorView().findViewWithTag("recent"), PullHListView.class);

		delete(NativequotesActivity.getBondListView(a), 1);
		// The remaining bonds are asked for again, so the list drops to two rows once the new
		// quotes arrive.
		AppRun.until(() -> quotes.listView.getChildCount() == 2);
		assertTrue(!AppRun.texts(quotes).contains("华信债01"));
		assertTrue(AppRun.texts(quotes).contains("南方债01"));
		// Deleting must not change the table's scroll width: it stays equal to the recent table's,
		// whose columns are the same.
		assertEquals("as wide as the recent table, of the same columns",
				((SortedQuoteAdapter) recent.getAdapter()).getMaxScroll(), table.getMaxScroll());
	}

	@Test
	public void nativeQuotesRowTapOpensCompositeAndRecordsTheBond() throws Exception {
		core().writeConfig("native_quotes", NATIVE);
		NativequotesActivity a = (NativequotesActivity) AppRun.openPage("nativequotes", null);
		PullHListView quotes = NativequotesActivity.getQuotesListView(a);
		AppRun.until(() -> quotes.listView.getChildCount() == 3);

		quotes.listView.performItemClick(quotes.listView.getChildAt(2), 2, 2);
		JSONObject page = opened();
		assertEquals("composite.html", page.getString("startpage"));
		assertEquals("南方债01 行情", page.getJSONObject("head").getJSONObject("title").getString("text"));
		// Params join the 'c'-prefixed code, the bond's type and its name.
		assertEquals("code=c112233&type=4611&name=南方债01", page.getJSONObject("body").getString("params"));
		assertEquals("112233", NativequotesActivity.getRecentItems(a).getJSONObject(0).getString("code"));

		// Here the right button opens exchange search, unlike the bank-market screen.
		AppRun.find(a.getWindow().getDecorView(), BondsNaviBar.class).getRightNaviButton().performClick();
		assertEquals("search.html", opened().getString("startpage"));
	}

	@Test
	public void viewPagerDemoShowsItsFourTabs() {
		Activity a = AppRun.openPage("viewPagerDemo", null);
		BondsTabView tabs = tabs(a);
		// Four tab titles and the first page's content are all shown on opening.
		assertTrue(AppRun.texts(tabs).containsAll(List.of("债市动态", "宏观经济", "财经时评", "示例资讯", "view1")));
		// Index 3 selects the fourth tab, whose page shows view4.
		tabs.setCurrentTab(3);
		AppRun.idle();
		assertTrue(AppRun.texts(tabs).contains("view4"));
	}
}
