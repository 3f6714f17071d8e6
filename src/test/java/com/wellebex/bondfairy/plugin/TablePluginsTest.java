/*
 * Drives the QuoteTable, QuoteEditTable and Loading plugins of a page under Robolectric by calling
 * exec on the PluginBridge object that the page's WebView holds as its JavaScript interface. It
 * then checks the native views the plugins build and the javascript: URLs they load back into that
 * WebView. openPage runs before each test to open the page and fetch the bridge. call() follows
 * every exec with a looper idle, so work the plugins post to the main thread is done before the
 * asserts, and expected events are built with event() so they match the exact Hybrid.fireEvent
 * form.
 */
package com.wellebex.bondfairy.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.PluginBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testsupport.AppRun;
import testsupport.Pull;
import unnamed.QuoteUtils;

/** The table and loading plugins, called through the page bridge as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class TablePluginsTest {

    private Activity page;
    private PluginBridge bridge;

    @Before
    public void openPage() throws Exception {
        QuoteUtils.enabled = false;
        page = AppRun.openPage("head_only", new JSONObject("{startpage:'table.html'}"));
        WebView web = AppRun.find(page.getWindow().getDecorView(), WebView.class);
        // The bridge is taken from the web view's shadow under PluginBridge.NAME, so the tests
        // reach the same object the page script would call.
        bridge = (PluginBridge) shadowOf(web).getJavascriptInterface(PluginBridge.NAME);
    }

    private void call(String plugin, String action, String args) {
        // Every call passes the callback id "cb"; the tests check the views and loaded URLs, not
        // callback results.
        bridge.exec(plugin, action, args, "cb");
        AppRun.idle();
    }

    private String event(String name, String payload) {
        // The payload goes in as raw JSON text, so event("pageUp", "{\"page_num\":\"2\"}") gives
        // javascript:Hybrid.fireEvent("pageUp",{"page_num":"2"}).
        return "javascript:Hybrid.fireEvent(\"" + name + "\"," + payload + ")";
    }

    /**
     * The xhdpi qualifier fixes the screen density, so the title text size check below compares
     * pixel values at a known density.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void quoteTableShowsPagesAndReportsTapsAndPaging() {
        // A first-column cell "name|code" shows both parts as two separate texts, while "2.31|R"
        // shows only "2.31" and, as checked below, in red; page_num 2 is what the pull-down later
        // reports.
        call("QuoteTable", "createPage", "[{oriY:0,heads:['债券','收益率','涨跌','估值','久期'],lvWidth:100,multipages:true,"
                + "page_num:2,date:'2024-05-06',contentDatas:[['国债01|010001','2.31|R','0.01','2.30','4.1'],"
                + "['国开02|020002','2.45','-0.02|G','2.44','6.3']]}]");
        PullHListView table = AppRun.find(page.getWindow().getDecorView(), PullHListView.class);
        List<String> shown = AppRun.texts(table);
        assertTrue(shown.toString(), shown.containsAll(List.of("债券", "收益率", "国债01", "010001", "2.31", "-0.02", "2024-05-06")));
        // The head texts take the table_title_text_size dimension, with 0.5 px of slack.
        assertEquals(page.getResources().getDimension(R.dimen.table_title_text_size), find(table, "收益率").getTextSize(), 0.5f);
        TextView red = find(table, "2.31");
        assertEquals(page.getResources().getColor(R.color.red), red.getCurrentTextColor());

        // Clicking position 1 reports its index as the string "1"; the edit table's delete event
        // sends a bare number instead.
        table.listView.performItemClick(table.listView.getChildAt(1), 1, 1);
        assertEquals(event("onItemClick", "{\"index\":\"1\"}"), AppRun.lastLoaded(page));

        // A sideways swipe scrolls the columns after the first one, on every row.
        Pull.drag(table.listView, 250, 30, 100, 30);
        // The drag from x 250 to 100 at y 30 is a leftward swipe; child 1 of a row is its scrolled
        // part, and its scrollX on row 1 must be positive and equal to row 0's.
        View rowCells = ((ViewGroup) table.listView.getChildAt(1)).getChildAt(1);
        assertTrue(rowCells.getScrollX() > 0);
        assertEquals(rowCells.getScrollX(), ((ViewGroup) table.listView.getChildAt(0)).getChildAt(1).getScrollX());

        // Pulling down from y 20 to 320 asks for the earlier page, reporting the page_num that
        // createPage gave (2).
        Pull.drag(table.refreshView, 20, 320);
        assertEquals(event("pageUp", "{\"page_num\":\"2\"}"), AppRun.lastLoaded(page));

        // setData replaces the rows and moves to page 3; its pageEnd true then keeps the following
        // pull-up from firing pageDown.
        call("QuoteTable", "setData", "[{page_num:3,contentDatas:[['国债03|010003','2.50','0.00','2.49','3.2']],pageEnd:true}]");
        shown = AppRun.texts(table);
        assertTrue(shown.toString(), shown.contains("国债03") && !shown.contains("国债01"));
        Pull.drag(table.refreshView, 300, 20);
        assertFalse(AppRun.lastLoaded(page).contains("pageDown"));

        // appendData adds to the one row setData left, so the count becomes 2; sent without
        // pageEnd, it lets pull-up fire pageDown again, reporting page 3.
        call("QuoteTable", "appendData", "[{page_num:3,contentDatas:[['国债04|010004','2.60','0.10','2.58','8.0']]}]");
        assertEquals(2, table.getAdapter().getCount());
        Pull.drag(table.refreshView, 300, 20);
        assertEquals(event("pageDown", "{\"page_num\":\"3\"}"), AppRun.lastLoaded(page));

        call("QuoteTable", "disMissPage", "[]");
        assertEquals(View.GONE, table.getVisibility());

        // A new table over the old one's rows and date footer shows its own rows.
        call("QuoteTable", "createPage", "[{oriY:0,heads:['债券','收益率'],lvWidth:100,date:'2024-05-07',contentDatas:"
                + "[['国债05|010005','2.10'],['国债06','2.20'],['国债07|010007','2.30']]}]");
        // After disMissPage the view was only set GONE, and the next createPage shows its rows in
        // this same PullHListView, which is why `table` is still used; the old row 国债04 must be
        // gone and the new date shown.
        shown = AppRun.texts(table);
        assertTrue(shown.toString(), shown.containsAll(List.of("国债05", "国债07", "2024-05-07")) && !shown.contains("国债04"));

        // Rows built with one line or two are rebound to first cells with the other count.
        call("QuoteTable", "setData", "[{contentDatas:[['国债08','2.40'],['国债09|010009','2.50']]}]");
        // Before this call row 0 held 国债05 with a code line and row 1 held 国债06 without one; the
        // exact list shows row 0 lost its old code "010005" and row 1 gained "010009".
        // AppRun.texts skips empty or hidden texts, so a cleared code line adds nothing.
        assertEquals(List.of("国债08", "2.40", "国债09", "010009", "2.50"), AppRun.texts(table.listView));
    }

    @Test
    public void quoteEditTableDeleteButtonReportsItsRow() {
        call("QuoteEditTable", "createPage", "[{oriY:0,tableItemData:[['国债01','010001'],['国开02','020002']]}]");
        // The edit table is the first ListView inside the HybridView; child 1 is the second row,
        // as the texts check confirms.
        ListView list = AppRun.find(AppRun.find(page.getWindow().getDecorView(), HybridView.class), ListView.class);
        View row = list.getChildAt(1);
        assertEquals(List.of("国开02", "020002"), AppRun.texts(row));

        // A click on the row's left_id view makes delBtn visible; clicking delBtn then reports the
        // row as the bare number 1.
        row.findViewById(R.id.left_id).performClick();
        View delete = row.findViewById(R.id.delBtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(event("onItemDelete", "{\"index\":1}"), AppRun.lastLoaded(page));

        // Hidden again, the button stays hidden when the row is bound anew.
        row.findViewById(R.id.left_id).performClick();
        // A null convertView makes the adapter build a new view for row 1 rather than reuse `row`,
        // so this check does not just read the state left on `row`.
        View rebound = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, rebound.findViewById(R.id.delBtn).getVisibility());
    }

    @Test
    public void loadingShowsItsTextUntilDismissed() {
        call("Loading", "createPage", "[{text:'正在查询'}]");
        // Loading shows a ProgressDialog, read here as the latest dialog Robolectric recorded.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在查询", shadowOf(dialog).getMessage().toString());

        call("Loading", "disMissPage", "[]");
        assertFalse(dialog.isShowing());
        // The new message is read from the same dialog object, so Loading reuses its dialog and
        // changes the message; whether it shows again is not checked.
        call("Loading", "createPage", "[{text:'正在提交'}]");
        assertEquals("正在提交", shadowOf(dialog).getMessage().toString());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly. Unlike
     * AppRun.texts, it also looks inside hidden views. It returns null when nothing matches, so
     * the callers above then fail with a NullPointerException.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
