/*
 * Checks a head_only page. It covers the bar title taken from the config head, the URL built from
 * startpage and body params, the right button firing its page event, and a bridge call retitling
 * the bar. It also covers back on the last page asking to exit and ending the process, and load
 * errors, where host-lookup failures are ignored and an errorUrl extra replaces the dialog. Each
 * test opens its page through AppRun.openPage with a JSON page config, then reads what the web
 * view loaded last.
 */
package com.wellebex.bondfairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.View;
import android.webkit.WebViewClient;

import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.PluginBridge;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppRun;
import unnamed.BondsNaviBar;
import unnamed.NetworkHelper;
import unnamed.QuoteUtils;

/** A page with a title bar ("head_only"): its head and page, its buttons, back on the last page, load errors. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

	@Before
	public void splashHasRun() {
		// Reset before every test, so each test starts with it false.
		QuoteUtils.enabled = false;
	}

	@Test
	public void titleBarPageShowsHeadLoadsPageAndFiresTheButtonEvent() throws Exception {
		Activity page = AppRun.openPage("head_only", new JSONObject("{head:{title:{text:'X'},"
				+ "rightButton:{image:'images/icons/search',onclick:'f'}}, body:{params:'k=v'}, startpage:'a.html'}"));
		BondsNaviBar bar = AppRun.find(page.getWindow().getDecorView(), BondsNaviBar.class);
		assertTrue(AppRun.texts(bar).contains("X"));
		// The startpage is resolved under the asset www folder, and body params are appended after
		// "?".
		assertEquals("file:///android_asset/www/a.html?k=v", AppRun.lastLoaded(page));

		bar.getRightNaviButton().performClick();
		// The button's onclick name "f" becomes a fireEvent call with null as its argument, loaded
		// into the same web view.
		assertEquals("javascript:Hybrid.fireEvent(\"f\",null)", AppRun.lastLoaded(page));
	}

	@Test
	public void thePageReTitlesTheBar() throws Exception {
		Activity page = AppRun.openPage("head_only", new JSONObject("{head:{title:{text:'X'}}, startpage:'index.html'}"));
		HybridWebView web = AppRun.find(page.getWindow().getDecorView(), HybridWebView.class);
		((PluginBridge) shadowOf(web).getJavascriptInterface(PluginBridge.NAME))
				.exec("BondsData", "headChange", "[{title:{text:'Y'}}]", "1");
		AppRun.idle();
		List<String> texts = AppRun.texts(AppRun.find(page.getWindow().getDecorView(), BondsNaviBar.class));
		assertTrue(texts.contains("Y"));
		// The new title replaces the old one rather than being added next to it.
		assertFalse(texts.contains("X"));
	}

	@Test
	public void backOnTheLastPageAsksToExitAndOkEndsTheApp() throws Exception {
		Activity page = AppRun.openPage("head_only", new JSONObject("{startpage:'index.html'}"));
		// Creates the static networkManager, so the null check at the end shows that exit cleared
		// it, not that it was never set.
		NetworkHelper.getNetworkManager();
		AppRun.find(page.getWindow().getDecorView(), BondsNaviBar.class).getLeftNaviButton().performClick(); // as the back key
		// The exit question appears as an alert dialog, and nothing finishes until OK is pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出?", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// OK finishes the page, kills the app's own process and clears the static networkManager.
		assertTrue(page.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(ReflectionHelpers.getStaticField(NetworkHelper.class, "networkManager"));
	}

	@Test
	public void aPageThatFailsToLoadShowsTheErrorUnlessTheHostIsUnknown() throws Exception {
		Activity page = AppRun.openPage("head_only", new JSONObject("{startpage:'index.html'}"));
		HybridWebView web = AppRun.find(page.getWindow().getDecorView(), HybridWebView.class);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A host-lookup failure keeps the web view visible and opens no dialog.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://nowhere/");
		AppRun.idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Any other error code hides the web view and shows the load-failed message.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", "file:///android_asset/www/index.html");
		AppRun.idle();
		assertEquals(View.GONE, web.getVisibility());
		assertEquals("页面加载失败.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aPageWithAnErrorUrlShowsThatPageOnError() throws Exception {
		Activity page = AppRun.openPage("head_only", new JSONObject("{startpage:'index.html'}"));
		// The errorUrl extra is set after the page opens, so it is read when the error arrives,
		// not at startup.
		page.getIntent().putExtra("errorUrl", "file:///android_asset/www/error.html");
		HybridWebView web = AppRun.find(page.getWindow().getDecorView(), HybridWebView.class);
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused",
				"file:///android_asset/www/index.html");
		AppRun.idle();
		// With errorUrl present, that page is loaded into the web view.
		assertEquals("file:///android_asset/www/error.html", AppRun.lastLoaded(page));
	}
}
