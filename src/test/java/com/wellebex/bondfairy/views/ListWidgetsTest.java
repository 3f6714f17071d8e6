/*
 * Checks PullHListView, TableAdapter, EmptyView and BondsTabView directly on a plain Activity,
 * without the app's pages. The tests cover when reaching the end asks for more rows, how an empty
 * view replaces the rows and title, and how the edit button swaps the tab pages for the edit area.
 * The plain Application set in @Config replaces the application class named in the manifest for
 * these runs.
 */
package com.wellebex.bondfairy.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRun;
import testsupport.Pull;
import unnamed.EmptyView;
import unnamed.RefreshListener;
import unnamed.TableAdapter;

/** The list widget rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListWidgetsTest {

    /**
     * Built in a field initializer, and JUnit makes a new instance per test, so each test gets a
     * fresh activity already created, resumed and visible.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A PullHListView with two rows on screen, as the list screens build it. */
    private PullHListView tableWithTwoRows() throws Exception {
        PullHListView list = new PullHListView(activity);
        // Set as the content view so the list is attached and laid out, and has row children after
        // idle.
        activity.setContentView(list);
        list.setTitles(new String[] {"债券", "价格"});
        TableAdapter rows = new TableAdapter(activity);
        rows.setDataWithRows(new JSONArray("[['国债01','100.10'],['国债02','99.50']]"), 2);
        list.setAdapter(rows);
        // Runs the posted layout work so both rows exist as children before a test touches them.
        AppRun.idle();
        return list;
    }

    @Test
    public void reachingTheEndLoadsMoreOnlyAfterAFullPage() throws Exception {
        PullHListView list = tableWithTwoRows();
        final List<String> calls = new ArrayList<String>();
        // Records callbacks in the order they come, so the asserts check both which ran and how
        // often.
        list.setRefreshCallback(new RefreshListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });

        // A page with fewer rows than asked: the screens set "no next page".
        list.setRefreshState(1, true, false);
        // IDLE is delivered by hand, as when a scroll comes to rest; in this state no callback
        // runs and the last-page text shows instead.
        list.refreshView.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(List.of(), calls);
        assertTrue(AppRun.texts(list.refreshView).contains("已经是最后一页"));

        list.setRefreshState(1, true, true);
        // The same idle event now calls onLoadMore exactly once and never onRefresh.
        list.refreshView.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(List.of("more"), calls);
    }

    @Test
    public void emptyViewTakesThePlaceOfTheRows() throws Exception {
        PullHListView list = tableWithTwoRows();
        Pull.drag(list.listView, 250, 30, 100, 30); // a sideways fling, still running
        EmptyView empty = new EmptyView(activity);
        empty.setMessage("很抱歉，没有符合您筛选条件的债券");
        list.setAdapter(empty);
        // Drawing into a bitmap of the list's own size runs one frame by hand after the adapter
        // swap, while the swipe above is still scrolling, so the asserts see the state after that
        // frame and not only right after setAdapter.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888))); // the next frame
        AppRun.idle();

        assertEquals(View.GONE, list.titleRow.getVisibility());
        // The EmptyView itself, not a copy or a wrapper, must be the list's only child.
        assertEquals(1, list.listView.getChildCount());
        assertSame(empty, list.listView.getChildAt(0));
        assertEquals(List.of("很抱歉，没有符合您筛选条件的债券"), AppRun.texts(list.listView));
    }

    @Test
    public void editButtonTogglesBondsTabViewEditView() {
        View editView = new View(activity);
        BondsTabView tabs = new BondsTabView(activity, 1, 3, editView);
        tabs.addTab("银行间", "0", 0, new View(activity));
        ImageButton edit = BondsTabView.getEditButton(tabs);
        View pages = BondsTabView.getViewFlipper(tabs);
        // The edit view's parent is the area the button shows and hides; the cast relies on
        // BondsTabView having put editView into a container.
        View editArea = (View) editView.getParent();

        // The first click hides the pages and shows the edit area; the second click puts both
        // back.
        edit.performClick();
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(View.VISIBLE, editArea.getVisibility());

        edit.performClick();
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals(View.GONE, editArea.getVisibility());
    }
}
