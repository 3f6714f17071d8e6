/*
 * Covers the app's start. The splash goes to the guide on a first launch and otherwise home with
 * the served web address, waits on a newer-version dialog, and still reaches home when the server
 * is down. The file also covers how the tab shell builds its tabs from the foot items given to
 * BondsData "init" and keeps them for a later start, login from native code, and repeating a
 * request after an automatic re-login. Before every test the server is stopped and started again,
 * and the session id is emptied. That gives each test its own BondServer.served() log, so
 * positional checks such as get(0) see only that test's requests.
 */
package com.wellebex.bondfairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.hsactivity.BaseActivity;
import com.wellebex.bondfairy.hsactivity.guide.GuideActivity;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.PluginBridge;
import com.wellebex.hybrid.manager.ActivityManager;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.widget.TabBarGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.bondserver.BondServer;
import testsupport.AppRun;
import unnamed.ErrorResponse;
import unnamed.LoginResponse;
import unnamed.QuoteUtils;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;
import unnamed.SessionManager;

/** The start: splash to guide or home, the tab shell from the init data, login, re-login on need_login, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The loopback address BondServer answers on. It is expected in the web_address param, the
	 * stored settingUrl and the session cookie's URL.
	 */
	private static final String BASE = "http://127.0.0.1:18080/bondfairy/";

	@AfterClass
	public static void stopServer() {
		BondServer.stop();
	}

	@Before
	public void freshServerNoSessionSplashHasRun() throws InterruptedException {
		// The restart gives this test an empty served log, and the empty session id means no login
		// carries over from an earlier test.
		BondServer.stop();
		BondServer.start();
		SessionManager.getInstance().setSessionId("");
		QuoteUtils.enabled = false;
	}

	private static HybridCore core() {
		// HybridApplication holds the core, whose config and data sets the splash and the shell
		// read and write.
		return HybridApplication.getInstance(RuntimeEnvironment.getApplication()).getCore();
	}

	/** Launches the app from its launcher and returns what the splash opens. */
	private static Intent launch() {
		// Uses the same launcher intent the system would, so the splash is reached through the
		// app's declared entry point.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// The splash finishes once it has started the next screen, and getNextStartedActivity then
		// takes that intent off the queue.
		AppRun.until(() -> splash.isFinishing());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchGoesFromSplashToGuide() {
		// With no first_time value written, the splash goes to the guide.
		assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void laterLaunchGoesFromSplashToHomeWithWebAddress() throws Exception {
		// Writing first_time as "false" makes the splash go home instead of to the guide.
		core().writeConfig("first_time", "false");
		int addrs = DtkConfig.getInstance().getNetworkAddrs().size();
		Intent home = launch();
		assertEquals(NaviBarActivity.class.getName(), home.getComponent().getClassName());
		// Each launch adds exactly one network address taken from the server's answer.
		assertEquals("the served quote address is added once", addrs + 1, DtkConfig.getInstance().getNetworkAddrs().size());
		JSONObject config = new JSONObject(home.getStringExtra("json_string"));
		assertEquals("www/index.html", config.getString("startpage"));
		assertEquals("web_address=" + BASE, config.getJSONObject("body").getString("params"));
		// The settings address is stored as the base followed by "setting/".
		assertEquals(BASE + "setting/", core().readDataSet("bonds_dataset", "settingUrl"));
	}

	@Test
	public void aNewerServedVersionIsShownBeforeTheSplashGoesOn() {
		// The main controller's config Properties is reached by reflection. Setting c_update_ver
		// to 0.9, below the served 1.0, makes the splash offer the update.
		Properties config = ReflectionHelpers.getField(BondsApplication.getInstance().getMainController(), "config");
		config.setProperty("c_update_ver", "0.9");
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRun.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(dialog).getMessage().toString());
		// The splash waits on the dialog and does not finish until a button is pressed.
		assertFalse(splash.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.until(() -> splash.isFinishing());
	}

	@Test
	public void failedCatchServerStillReachesHome() {
		core().writeConfig("first_time", "false");
		// With the server stopped, the splash still goes home, and no settingUrl is stored.
		BondServer.stop();
		try {
			Intent home = launch();
			assertEquals(NaviBarActivity.class.getName(), home.getComponent().getClassName());
			assertNull(core().readDataSet("bonds_dataset", "settingUrl"));
		} finally {
			BondServer.start();
		}
	}

	@Test
	public void initWithFootItemsGivesThatManyTabsAlsoAfterARestart() throws Exception {
		String tab = "{image:'images/icons/search',focusimage:'images/icons/search_h',"
				+ "parameter:'{startpage:\"a.html\",body:{params:\"k=v\"},head:{title:{text:\"A\"}}}'}";
		// Three foot items give three tabs.
		pageCalls("BondsData", "init", "[{foot:[" + tab + "," + tab + "," + tab + "]}]");
		assertEquals(3, tabCount());

		// Clearing the application's cached footItems field makes the next shell read the items
		// back from what init stored; still getting 3 shows they were kept.
		ReflectionHelpers.setField(RuntimeEnvironment.getApplication(), "footItems", null);
		assertEquals(3, tabCount());
	}

	@Test
	public void initWithoutFootGivesNoTabsAndTheNextStartGoesOn() throws Exception {
		// An init without foot stores no items, so a new shell builds no tabs but still opens.
		pageCalls("BondsData", "init", "[{}]");
		ReflectionHelpers.setField(RuntimeEnvironment.getApplication(), "footItems", null);
		assertEquals(0, tabCount());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aTabStacksItsPagesAndBackPopsThemThenLeaves() throws Exception {
		String tab = "{image:'images/icons/search',focusimage:'images/icons/search_h',parameter:'{startpage:\"%s.html\",head:{title:{text:\"%s\"}}}'}";
		pageCalls("BondsData", "init", "[{foot:[" + String.format(tab, "a", "A") + "," + String.format(tab, "b", "B") + "]}]");
		NaviBarTabActivity shell = (NaviBarTabActivity) AppRun.openPage("naviBarTab", new JSONObject("{head:{title:{text:'T'}}}"));
		// Pushes c.html onto the current tab's stack. With two pages stacked, the left bar button
		// becomes visible.
		shell.onCreateFragment(new JSONObject("{startpage:'c.html',head:{title:{text:'C'}}}"), null);
		AppRun.idle();
		assertEquals("file:///android_asset/www/c.html", AppRun.lastLoaded(shell));
		assertTrue(AppRun.texts(shell.getNaviBar()).contains("C"));
		assertEquals(View.VISIBLE, shell.getNaviBar().getLeftNaviButton().getVisibility());

		// Each tab's root shows its own head.
		TabBarGroup tabs = AppRun.find(shell.getWindow().getDecorView(), TabBarGroup.class);
		assertEquals(shell.getResources().getDimension(R.dimen.hl_bottom_tab_font_size),
				((TextView) tabs.getChildAt(0)).getTextSize(), 0.01f);
		// Each tab keeps its own root page and head. Checking tab 1 shows B, then tab 0 is checked
		// again.
		tabs.setChecked(1);
		assertTrue(AppRun.texts(shell.getNaviBar()).contains("B"));
		tabs.setChecked(0);
		// The first back pops c.html and shows a.html again, with its head and no back button. The
		// second back, on the tab's root, finishes the shell.
		shell.onBackPressed();
		assertEquals("file:///android_asset/www/a.html", AppRun.lastLoaded(shell));
		assertTrue(AppRun.texts(shell.getNaviBar()).contains("A"));
		assertEquals(View.GONE, shell.getNaviBar().getLeftNaviButton().getVisibility());
		shell.onBackPressed();
		assertTrue(shell.isFinishing());
	}

	@Test
	public void loginWithAGoodPassword() throws Exception {
		BaseActivity page = (BaseActivity) AppRun.openPage("head_only", new JSONObject("{startpage:'index.html'}"));
		// Credentials go as a JSON string, and type '1' is the login type.
		page.loginFromNative("{username:'zhangsan',password:'bond2024',type:'1'}");
		// The session is stored, then its cookie is handed to the pages.
		AppRun.until(() -> !SessionManager.getInstance().getSessionId().isEmpty()
				&& String.valueOf(CookieManager.getInstance().getCookie(BASE))
						.contains("JSESSIONID=" + SessionManager.getInstance().getSessionId()));
	}

	@Test
	public void loginWithABadPasswordGetsNoSession() throws Exception {
		BaseActivity page = (BaseActivity) AppRun.openPage("head_only", new JSONObject("{startpage:'index.html'}"));
		page.loginFromNative("{username:'zhangsan',password:'wrong',type:'1'}");
		// Waits for the login request to be logged, then sleeps 300 ms and idles, so a late answer
		// would have had time to set a session before the check.
		AppRun.until(() -> !BondServer.served().isEmpty());
		Thread.sleep(300);
		AppRun.idle();
		assertTrue(BondServer.served().get(0).startsWith("user/login.action"));
		assertEquals("", SessionManager.getInstance().getSessionId());
	}

	@Test
	public void aNeedLoginAnswerIsRepeatedAfterTheReLogin() {
		// These stored credentials are what the dispatcher logs in with when an answer says
		// need_login.
		SessionManager sm = SessionManager.getInstance();
		sm.setUsername("lisi");
		sm.setPassword("yield123");
		sm.setLoginType("1");
		final List<LoginResponse> answers = new ArrayList<LoginResponse>();
		// A request whose URL can't be built (a blank in it) fails alone; the next one is still sent.
		RequestDispatcher.getInstance().enqueueRequest("quote/quoteList.action?name=a b", new ResultHandler(this) {
			@Override
			public void onResponse(ErrorResponse errorResponse) {
			}

			@Override
			public void onSuccess(LoginResponse loginResponse) {
			}
		});
		RequestDispatcher.getInstance().enqueueRequest("quote/quoteSelfList.action", new ResultHandler(this) {
			@Override
			public void onResponse(ErrorResponse errorResponse) {
			}

			@Override
			public void onSuccess(LoginResponse loginResponse) {
				answers.add(loginResponse);
			}
		});
		// Only the second request's success adds to answers, so the wait ends when the repeated
		// request has answered.
		AppRun.until(() -> !answers.isEmpty());
		assertNotNull(answers.get(0).getData());
		List<String> log = BondServer.served();
		// Exactly three requests were logged: the first attempt, the login, then the same request
		// again. The blank-URL request never reached the server.
		assertEquals(3, log.size());
		assertTrue(log.get(0).startsWith("quote/quoteSelfList.action"));
		assertTrue(log.get(1).startsWith("user/login.action"));
		assertTrue(log.get(2).startsWith("quote/quoteSelfList.action"));
	}

	@Test
	public void logoutLeavesOnePageOpen() throws Exception {
		Activity first = AppRun.openPage("head_only", new JSONObject("{startpage:'index.html'}"));
		final Activity second = AppRun.openPage("head_only", new JSONObject("{startpage:'a.html'}"));
		// Logout through the Commond plugin finishes both open pages and starts one new page with
		// the given config.
		bridge(second).exec("Commond", "logout", "[{startpage:'index.html',head:{title:{text:''}}}]", "1");
		AppRun.until(() -> second.isFinishing());
		Activity home = AppRun.startNext();
		assertTrue(first.isFinishing());
		// After logout only the new home page is left, and it has loaded index.html.
		assertEquals(1, ActivityManager.getInstance().getActivitiesCount());
		assertEquals("file:///android_asset/www/index.html", AppRun.lastLoaded(home));
	}

	private static PluginBridge bridge(Activity page) {
		HybridWebView web = AppRun.find(page.getWindow().getDecorView(), HybridWebView.class);
		// The bridge is the JavaScript interface registered on the web view under
		// PluginBridge.NAME, read back from the shadow.
		return (PluginBridge) shadowOf(web).getJavascriptInterface(PluginBridge.NAME);
	}

	/** A page calls plugin.action(args) through the bridge and the UI work runs. */
	private static void pageCalls(String plugin, String action, String args) throws Exception {
		Activity page = AppRun.openPage("head_only", new JSONObject("{startpage:'index.html'}"));
		bridge(page).exec(plugin, action, args, "1");
		// Waits for the callback to be loaded back into the page, so the plugin's UI work has
		// finished before the caller checks anything.
		AppRun.until(() -> AppRun.lastLoaded(page).startsWith("javascript:Hybrid.callback"));
	}

	private static int tabCount() throws Exception {
		Activity shell = AppRun.openPage("naviBarTab", new JSONObject("{head:{title:{text:'T'}}}"));
		// Every child of the TabBarGroup is one tab, so the child count is the tab count.
		return AppRun.find(shell.getWindow().getDecorView(), TabBarGroup.class).getChildCount();
	}
}
