/*
 * Provides a table-style list whose rows scroll sideways together with a title row. The list takes
 * every touch itself. A gesture detector and a velocity tracker decide whether a drag starts a
 * horizontal fling through the Scroller, a pull-to-refresh or normal list handling. computeScroll
 * feeds the fling position into the TableAdapter's shared scroll position, and syncChildrenScroll
 * copies that position to the second child of every visible row and of the header. Only a
 * TableAdapter or EmptyView is accepted as adapter; it also serves as its own page listener and
 * forwards refresh and load-more calls to refreshCallback.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.wellebex.bondfairy.dhzq.R;

import java.lang.reflect.Field;

import unnamed.ContainerGestureListener;
import unnamed.ContainerGestureListenerAlt;
import unnamed.EmptyView;
import unnamed.RefreshListener;
import unnamed.StyleableAttrs;
import unnamed.TableAdapter;

public class MyContainner extends MovePageListView implements RefreshListener {
    // 存在横向滚动
    private boolean scrolling = false;
    // 下拉刷新，标识是否已经拉过
    private boolean pendingPull = false;
    // 终止偏移值
    private int endOffset = 0;
    //是否允许 显示context menu
    private boolean contextMenuEnabled = false;

    private boolean itemClickEnabled = true;

    int scrollState = 0;

    LinearLayout headerLayout;

    // 数据适配器, 用于同步滚动条位置
    private TableAdapter dataAdapter;
    /**
     * Assigned by PullHListView.setRefreshCallback; refresh calls are dropped while it is null.
     */
    RefreshListener refreshCallback;
    // Set by a fling refresh, cleared when PullHListView.refresh ends it.
    public boolean refreshing = false;
    private Context context;

    /**
     * Runs the horizontal fling; the x it yields is read in computeScroll.
     */
    public Scroller scroller;
    private GestureDetector gestureDetector;
    private float textSize;

    // 防止水平滑动, 按下的Item没清掉.
    private View pressedView;
    VelocityTracker velocityTracker;

    public MyContainner(Context context) {
        super(context);
        this.context = context;
        setPageListener(this);
        // Attribute index 2 gives the row text size, 18 by default, which setAdapter passes to
        // each TableAdapter.
        TypedArray array = context.obtainStyledAttributes(StyleableAttrs.headerAttrs);
        textSize = array.getFloat(2, 18);
        array.recycle();

        scroller = new Scroller(context);
        // Without attributes this constructor uses the alternate gesture listener; the other
        // constructor uses ContainerGestureListener.
        gestureDetector = new GestureDetector(new ContainerGestureListenerAlt(this));
    }

    public MyContainner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setPageListener(this);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.headerAttrs);
        textSize = array.getFloat(2, 18);
        array.recycle();

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(new ContainerGestureListener(this));
    }

    public static TableAdapter getDataAdapter(MyContainner myContainner) {
        return myContainner.dataAdapter;
    }

    /**
     * Clears the pressed and selected state on the list, on the row under the pointer, on the
     * selected row and on the row saved at ACTION_DOWN. It then removes AbsListView's pending tap
     * check, read by reflection, so a tap queued before a drag cannot highlight a row later.
     * Reflection failures are printed and otherwise ignored.
     */
    private void clearPressedState(MotionEvent event) {
        setPressed(false);
        setSelected(false);

        //item有关的
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        View selectedView = getSelectedView();
        // If the point hits no row, the position is invalid and the index lands outside the
        // children, so getChildAt returns null and the check below skips it.
        View pointView = getChildAt(position - getFirstVisiblePosition());

        if (pointView != null) {
            pointView.setPressed(false);
            pointView.setSelected(false);
        }

        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView.setPressed(false);
        }

        if (pressedView != null) {
            pressedView.setPressed(false);
            pressedView.setSelected(false);
            pressedView = null;
        }

        try {
            Field field = AbsListView.class.getDeclaredField("mPendingCheckForTap");
            field.setAccessible(true);
            Runnable runnable = (Runnable) field.get(this);
            if (runnable != null) {
                removeCallbacks(runnable);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public static void clearPressedStateOf(MyContainner myContainner, MotionEvent event) {
        myContainner.clearPressedState(event);
    }

    public static boolean setContextMenuEnabled(MyContainner myContainner, boolean contextMenuEnabled) {
        myContainner.contextMenuEnabled = contextMenuEnabled;
        return contextMenuEnabled;
    }

    public static int getEndOffset(MyContainner myContainner) {
        return myContainner.endOffset;
    }

    public static boolean setScrolling(MyContainner myContainner, boolean scrolling) {
        myContainner.scrolling = scrolling;
        return scrolling;
    }

    public static void forceSyncScroll(MyContainner myContainner) {
        myContainner.syncChildrenScroll();
    }

    public static boolean setPendingPull(MyContainner myContainner, boolean pendingPull) {
        myContainner.pendingPull = pendingPull;
        return pendingPull;
    }

    /**
     * Scrolls the second child of each visible data row to the adapter's scroll position, and
     * scrolls the header's second child when any row moved or the table is empty. It does nothing
     * when no TableAdapter is set.
     */
    private void syncChildrenScroll() {
        if (dataAdapter == null) return;

        int visibleCount = getChildCount();
        // When the last visible position equals the data count, footers are on screen. They are
        // the last children, so they are excluded below.
        if (getLastVisiblePosition() == dataAdapter.getCount()) {
            visibleCount -= getFooterViewsCount();
        }

        boolean dirty = false;
        for (int i = 0; i < visibleCount; i++) {
            // Only data rows (a ViewGroup with a second child) scroll; a footer or message row
            // left from the previous adapter is passed over.
            View item = getChildAt(i);
            View scrollView = item instanceof ViewGroup ? ((ViewGroup) item).getChildAt(1) : null;
            if (scrollView == null) continue;
            if (scrollView.getScrollX() != dataAdapter.getScrollPosition()) {
                dirty = true;
            }
            scrollView.scrollTo(dataAdapter.getScrollPosition(), 0);
        }

        // The header is realigned only when a row was out of place, or when there are no rows to
        // compare with.
        if ((dirty || dataAdapter.getCount() == 0) && headerLayout != null) {
            if (headerLayout.getChildAt(1) instanceof ViewGroup) {
                ViewGroup groupView = ((ViewGroup) headerLayout.getChildAt(1));
                groupView.scrollTo(dataAdapter.getScrollPosition(), 0);
            }
        }
        postInvalidate();
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setHeaderLayout(LinearLayout headerLayout) {
        this.headerLayout = headerLayout;
    }

    @Override
    public void onRefresh() {
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (refreshCallback != null) {
            refreshCallback.onLoadMore();
        }
    }

    @Override
    public TableAdapter getAdapter() {
        return dataAdapter;
    }

    @Override
    public void computeScroll() {
        // Called during drawing; while a fling runs, each frame stores the current x, with
        // negatives clamped to 0, and realigns the rows.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            if (x < 0) {
                x = 0;
            }

            dataAdapter.setScrollPosition(x);
            syncChildrenScroll();
        }
    }

    @Override
    public void createContextMenu(ContextMenu menu) {
        if (this.contextMenuEnabled) {
            super.createContextMenu(menu);
        }
    }

    /**
     * Always intercepts, so every touch goes to this list's onTouchEvent and none reaches the row
     * views directly.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Result when the list itself does not handle the event: true by default, replaced below
        // by super's result or by consumeWhenEmpty.
        boolean result = true;
        // result used when the list itself does not handle the event
        boolean consumeWhenEmpty = false;
        pendingPull = false;

        // When the gesture detector consumes the event, the list's own tap and scroll handling is
        // skipped for that event.
        boolean handleListTap = gestureDetector.onTouchEvent(event);
        handleListTap = !handleListTap;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // whether the pressed state of the items is cleared afterwards
        boolean ignore;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = false;
                itemClickEnabled = true;
                // A DOWN during a fling stops it and keeps the fling's final x as the scroll
                // position, and pressed states are cleared.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    dataAdapter.setScrollPosition(scroller.getFinalX());
                    ignore = true;
                } else {
                    ignore = false;
                }
                syncChildrenScroll();
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                // Remembers the row that was touched, so clearPressedState can unpress it after a
                // sideways drag.
                if (pressedView == null) {
                    pressedView = getChildAt(position - getFirstVisiblePosition());
                }
                if (dataAdapter != null && dataAdapter.getCount() == 0) {
                    consumeWhenEmpty = true;
                }
                break;
            case MotionEvent.ACTION_UP:

                // Velocities come out in pixels per second; the tracker is freed here and obtained
                // again on the next event.
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;

                // scrolling is set to true by other classes during a horizontal drag, so the
                // release blocks item clicks and the context menu.
                if (scrolling) {
                    contextMenuEnabled = false;
                    itemClickEnabled = false;
                    ignore = true;
                } else {
                    ignore = false;
                }

                if (dataAdapter != null && dataAdapter.getCount() == 0 && !pendingPull) {
                    // Pull-to-refresh on an empty table: for example vy 500 and vx 100 is a mostly
                    // downward swipe and calls onRefresh, while vy -500 is upward and does not.
                    if (Math.abs(vy) > 200 && Math.abs(vx) < 200 && vy > 0) {
                        onRefresh();
                    }
                }

                // A mostly horizontal release flings the columns. For example vx -800 and vy 300
                // starts at the current scroll position with x velocity 800, limited to
                // 0..getMaxScroll() minus endOffset. The early return skips super and the clearing
                // of pressed states.
                if (dataAdapter != null && Math.abs(vx) > 50 && Math.abs(vy) < Math.abs(vx)) {
                    scroller.fling(dataAdapter.getScrollPosition(), 0, (int) (-vx), 0, 0, dataAdapter.getMaxScroll() - endOffset, 0, 0);
                    contextMenuEnabled = false;
                    postInvalidate();
                    itemClickEnabled = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE clears the pressed states, so a drag never leaves a row highlighted.
                ignore = true;
                break;
            default:
                ignore = false;
        }

        // The list handles the event only when it has rows and the gesture detector did not
        // consume it; an exception from super is printed and the empty-table result is used.
        if (dataAdapter != null && dataAdapter.getCount() != 0 && handleListTap) {
            try {
                result = super.onTouchEvent(event);
            }catch (Exception e){
                e.printStackTrace();
                result = consumeWhenEmpty;
            }
        } else {
            result = consumeWhenEmpty;
        }

        if (ignore) {
            clearPressedState(event);
        }

        return result;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Clicks stay blocked after a horizontal drag or fling until the next ACTION_DOWN turns
        // them back on.
        if (!itemClickEnabled) {
            return false;
        }

        return super.performItemClick(view, position, id);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        //如果适配器为 TableAdapter 为表格形式展示列表
        if (adapter instanceof TableAdapter) {
            // A new table starts with column scroll 0, any running fling stopped, and the rows and
            // header realigned.
            dataAdapter = (TableAdapter) adapter;
            dataAdapter.setTextSizeValue(textSize);
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            dataAdapter.setScrollPosition(0);
            syncChildrenScroll();
            setDivider(context.getResources().getDrawable(R.drawable.list_line));
            //如果适配器为EmptyView空的视图
        } else if (adapter instanceof EmptyView) {
            // Rows stop scrolling sideways: dataAdapter and therefore getAdapter are now null, and
            // syncChildrenScroll does nothing.
            dataAdapter = null;
            // No rows to scroll: a running fling stops here, as computeScroll needs the data adapter.
            scroller.abortAnimation();
            setDivider(null);
        } else {
            // Any adapter that is neither TableAdapter nor EmptyView is rejected before
            // super.setAdapter is reached.
            throw new RuntimeException("must use DataAdapter");
        }
        super.setAdapter(adapter);
    }
}
