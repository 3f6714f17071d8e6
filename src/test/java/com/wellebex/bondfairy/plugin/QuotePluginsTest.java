/*
 * Drives the QuoteSelfStock, QuoteSearch and BondsData plugins through the page bridge, with
 * QuoteSource answering their requests and sending pushes when pushNow is called. Setup resets
 * QuoteSource and sets its push period to 0. It then writes one recent-search entry to the core
 * config, and only then opens the page. Tests call exec and idle the looper. They then read the
 * native views the plugins add (PullHListView, SearchGeniusView) through the texts of their
 * visible rows, or parse the last javascript: URL the page was given.
 */
package com.wellebex.bondfairy.plugin;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellebex.bondfairy.NaviBarActivity;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.bondfairy.views.SearchGeniusView;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.PluginBridge;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.quotesource.QuoteSource;
import testsupport.AppRun;
import unnamed.QuoteUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quote plugins as a page calls them: self-stock table, search panel, code query and device info. */
@RunWith(RobolectricTestRunner.class)
public class QuotePluginsTest {

	/**
	 * Two bond entries, used as the self-stock table's data; the second row is the one tapped
	 * below.
	 */
	private static final String BONDS = "[{code:'019547',type:4355},{code:'122050',type:4355}]";

	private Activity page;

	@Before
	public void setUp() throws Exception {
		QuoteUtils.enabled = false;
		QuoteSource.reset();
		QuoteSource.setPushPeriod(0);
		// This selfBond_rencent entry is what the search panel lists before anything is typed, as
		// the first assertion of the search test shows.
		HybridApplication.getInstance(RuntimeEnvironment.getApplication()).getCore().writeConfig("selfBond_rencent",
				"[{name:'国债1911',code:'019611',type:4355,id:'019611.SH'}]");
		page = AppRun.openPage("head_only", new JSONObject("{startpage:'quotes.html'}"));
	}

	/** The page calls plugin.action(args) through its bridge. */
	private void call(String plugin, String action, String args) {
		HybridWebView web = AppRun.find(page.getWindow().getDecorView(), HybridWebView.class);
		((PluginBridge) shadowOf(web).getJavascriptInterface(PluginBridge.NAME)).exec(plugin, action, args, "cb");
		// Idles the main looper so the plugin's posted work and its answer to the page are done
		// before the test looks.
		AppRun.idle();
	}

	/** What the page was told last: javascript:Hybrid.fireEvent("name",payload) or Hybrid.callback("cb",result). */
	private String told() {
		String url = AppRun.lastLoaded(page);
		// Gives an empty string instead of null, so the startsWith and contains checks in the
		// tests fail cleanly instead of throwing.
		return url == null ? "" : url;
	}

	/** The payload or result object of what the page was told last. */
	private JSONObject toldObject() throws Exception {
		// Takes the text between the first comma and the closing parenthesis. For
		// fireEvent("onItemClick",{...}) this yields {...}, and for callback("cb",{...}) it yields
		// the result object. This works only while the event name or callback id holds no comma.
		return new JSONObject(told().substring(told().indexOf(',') + 1, told().length() - 1));
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// getChildCount counts only row views that are laid out, so the list holds what is on
		// screen, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(AppRun.texts(list.getChildAt(i)).toString());
		}
		return out;
	}

	private PullHListView selfStock(String headid, String data) {
		// headid is a JSON array of column ids spliced into the arguments as written, and data is
		// the list of securities to show.
		call("QuoteSelfStock", "createPage", "[{oriY:0,headid:" + headid + ",data:" + data + "}]");
		return AppRun.find(page.getWindow().getDecorView(), PullHListView.class);
	}

	@Test
	public void selfStockListsTheSortAnswerAndATapFiresOnItemClick() throws Exception {
		final PullHListView table = selfStock("[50,2,3]", BONDS);
		// Rows appear only once the sort answer has arrived, so the test waits for both to be laid
		// out.
		AppRun.until(() -> table.listView.getChildCount() == 2);

		assertEquals("[名称/代码, 现价, 涨跌, 国债1617, 019547, 100.00, -0.21, 华信债01, 122050, 98.10, -0.40]",
				AppRun.texts(table).toString());
		// Clicks list position 1, the second bond, whose code, type and name must come back in the
		// onItemClick payload.
		table.listView.performItemClick(table.listView.getChildAt(1), 1, 1);
		assertTrue(told(), told().startsWith("javascript:Hybrid.fireEvent(\"onItemClick\","));
		JSONObject bond = toldObject();
		assertEquals("122050/4355/华信债01", bond.getString("code") + "/" + bond.getInt("type") + "/" + bond.getString("name"));
	}

	@Test
	public void aPushMovesEachListedRowToItsOwnSecurity() throws Exception {
		// a bond and the index (its volume is kept in hands: column 6 shows volume / lot size)
		String data = "[{code:'019547',type:4355},{code:'000001',type:4352}]";
		final PullHListView table = selfStock("[50,2,6,14]", data);
		AppRun.until(() -> table.listView.getChildCount() == 2);
		List<String> before = rows(table.listView);

		// Each push must change both rows, as the two inequality checks below require.
		QuoteSource.pushNow();
		AppRun.idle();
		List<String> pushed = rows(table.listView);
		assertNotEquals(before.get(0), pushed.get(0));
		assertNotEquals(before.get(1), pushed.get(1));

		// a fresh sort answer at the pushed trade shows the same rows
		final PullHListView again = selfStock("[50,2,6,14]", data);
		AppRun.until(() -> again.listView.getChildCount() == 2);
		assertEquals(pushed, rows(again.listView));
	}

	@Test
	public void aPushBeforeAnySortAnswerIsIgnored() throws Exception {
		// the unknown code fails the sort request; the listed known code is still pushed
		final PullHListView table = selfStock("[50,2,3]", "[{code:'019547',type:4355},{code:'999999',type:4355}]");
		// The sort request fails because of the unknown code, so the table has no rows. A push
		// that arrives then must not create any.
		QuoteSource.pushNow();
		AppRun.idle();
		assertEquals(0, table.listView.getCount());
	}

	@Test
	public void searchTypesOnItsOwnKeyboardListsMatchesAddsSelectsAndGoesBack() throws Exception {
		// Codes in codelist are shown as already added, and addFlag puts an add button on each
		// result row.
		call("QuoteSearch", "createPage", "[{backEvent:'searchBack',type:128,keyBoardType:1,addFlag:true,codelist:[{code:'019547'}]}]");
		SearchGeniusView view = AppRun.find(page.getWindow().getDecorView(), SearchGeniusView.class);
		final ListView list = AppRun.find(view, ListView.class);
		assertEquals("[[国债1911, 019611]]", rows(list).toString());

		EditText input = AppRun.find(view, EditText.class);
		long t = SystemClock.uptimeMillis();
		// Lifting a finger on the input opens the plugin's own keyboard as a popup window, instead
		// of the system keyboard.
		input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View keys = keyboard.getContentView();
		// The case key comes first, so g and z are typed as capitals and the input reads GZ.
		press(keys, R.id.eng_changecase, R.id.eng_g, R.id.eng_z);
		AppRun.until(() -> rows(list).size() == 3);
		assertEquals("GZ", input.getText().toString());
		// Three matches are listed. The one given in codelist carries the added mark.
		assertEquals("[[国债1617, 019547, 已添加], [国债1911, 019611], [国债1901, 101901]]", rows(list).toString());

		// Two deletes clear GZ, the 123 key switches to digits, 0196 is typed, and the last delete
		// leaves 019, which matches two rows.
		press(keys, R.id.eng_del, R.id.eng_del, R.id.eng_123, R.id.num_0, R.id.num_1, R.id.num_9, R.id.num_6, R.id.num_del);
		AppRun.until(() -> rows(list).size() == 2);
		assertEquals("019", input.getText().toString());
		press(keys, R.id.num_hide);
		// Hiding the keyboard finishes only after a delay, so the looper is advanced 200 ms before
		// checking the popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(keyboard.isShowing());

		// Pressing add only fires addBond. The row is marked as added only after the page confirms
		// it with the result action below.
		list.getChildAt(1).findViewById(R.id.stock_add).performClick();
		assertEquals("javascript:Hybrid.fireEvent(\"addBond\",{\"code\":\"019611\",\"type\":4355,\"name\":\"国债1911\",\"stockKey\":\"019611.SH\"})", told());
		call("QuoteSearch", "result", "[{code:'019611'}]");
		assertEquals("[[国债1617, 019547, 已添加], [国债1911, 019611, 已添加]]", rows(list).toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(told(), told().startsWith("javascript:Hybrid.fireEvent(\"selectStock\",{\"code\":\"019547\""));

		// notifyChange rereads selfBond_quotes. Since only 019611 is listed there, 019547 loses
		// its mark and 019611 keeps it.
		HybridApplication.getInstance(page).getCore().writeConfig("selfBond_quotes", "[{code:'019611'}]");
		call("QuoteSearch", "notifyChange", "[]");
		AppRun.idle();
		assertEquals("[[国债1617, 019547], [国债1911, 019611, 已添加]]", rows(list).toString());

		((NaviBarActivity) page).back();
		assertEquals("javascript:Hybrid.fireEvent(\"searchBack\",null)", told());
	}

	private static void press(View keyboard, int... keys) {
		for (int key : keys) {
			keyboard.findViewById(key).performClick();
		}
		AppRun.idle();
	}

	@Test
	public void aSearchWithNoMatchListsNothingAndAnUnknownTypeShowsTheError() throws Exception {
		// Sent before any search panel exists; it must do nothing harmful, because the test goes
		// on normally.
		call("QuoteSearch", "notifyChange", "[]"); // before the search is shown
		call("QuoteSearch", "createPage", "[{type:128}]");
		SearchGeniusView view = AppRun.find(page.getWindow().getDecorView(), SearchGeniusView.class);
		final ListView list = AppRun.find(view, ListView.class);
		EditText input = AppRun.find(view, EditText.class);
		input.setText("ZZZ");
		// Waits until the adapter is empty and the recent entry is gone, so a stale history list
		// can't pass the check.
		AppRun.until(() -> list.getAdapter().getCount() == 0 && !rows(list).toString().contains("019611"));
		assertEquals(View.INVISIBLE, view.findViewById(R.id.search_clear).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.history_title).getVisibility());

		// Reopening with type 16 and then typing shows a toast naming the unsupported type,
		// instead of a list of results.
		call("QuoteSearch", "createPage", "[{type:16}]");
		input.setText("019");
		AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("不支持的证券类别：16", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeQueryAnswersThroughTheCallbackAndDeviceInfoReturnsTheAskedKeys() throws Exception {
		call("BondsData", "codeQuery", "[{type:128,code:'0196',count:5}]");
		// The answer arrives through the callback, with the matching codes in its message array.
		AppRun.until(() -> told().contains("Hybrid.callback"));
		assertEquals(new JSONArray("[{code:'019611',name:'国债1911',type:4355,pinyin:'GZ1911'}]").toString(),
				toldObject().getJSONArray("message").toString());

		call("BondsData", "deviceInfo", "[{input:['deviceBrand','deviceBase','nope']}]");
		// Unknown keys such as nope are left out of the answer. deviceBase comes back as the
		// number 1, and deviceBrand as Build.BRAND.
		assertEquals("{\"deviceBrand\":\"" + android.os.Build.BRAND + "\",\"deviceBase\":1}", toldObject().getJSONObject("message").toString());
	}
}
