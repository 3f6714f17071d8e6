/*
 * Provides a list view for paging: each constructor registers the touch, key and scroll listeners
 * and then turns paging on. The listeners are built from this view and reach its private offsets,
 * paging flag and page listener through the static accessors. A subclass sets the page listener to
 * receive refresh and load-more calls.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.MovePageKeyListener;
import unnamed.MovePageScrollListener;
import unnamed.MovePageTouchListener;
import unnamed.RefreshListener;

public class MovePageListView extends ListView {
    /**
     * Default page size of 20 rows; no shown code reads it.
     */
    protected short pageSize = 20;
    public  boolean     movable    =   false;
    /**
     * Turned on by initPaging in every constructor, and turned off only through setPageEnabled.
     */
    private boolean pageEnabled;
    private int     moveOffset =   0;

    public  int currentPage;
    private int scrollOffset;

    private RefreshListener pageListener;

    /**
     * Field initialisers run before the constructor bodies, so these listeners already exist when
     * the constructors register them.
     */
    private OnTouchListener           touchListener  = new MovePageTouchListener(this);
    private OnKeyListener             keyListener    = new MovePageKeyListener(this);
    protected OnScrollListener        scrollListener = new MovePageScrollListener(this);

    public MovePageListView(Context context) {
        super(context);
        setOnTouchListener(touchListener);
        setOnKeyListener(keyListener);
        setOnScrollListener(scrollListener);
        initPaging();
    }

    public MovePageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(touchListener);
        setOnKeyListener(keyListener);
        setOnScrollListener(scrollListener);
        initPaging();
    }

    public MovePageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(touchListener);
        setOnKeyListener(keyListener);
        setOnScrollListener(scrollListener);
        initPaging();
    }


    public static int getMoveOffset(MovePageListView movePageListView) {
        return movePageListView.moveOffset;
    }

    /**
     * The static setters return the value they store, so a caller can set and test in one
     * expression.
     */
    public static int setMoveOffset(MovePageListView movePageListView, int moveOffset) {
        movePageListView.moveOffset = moveOffset;
        return moveOffset;
    }

    public static boolean setPageEnabled(MovePageListView movePageListView, boolean pageEnabled) {
        movePageListView.pageEnabled = pageEnabled;
        return pageEnabled;
    }

    public static int setScrollOffset(MovePageListView movePageListView, int scrollOffset) {
        movePageListView.scrollOffset = scrollOffset;
        return scrollOffset;
    }

    public static boolean isPageEnabled(MovePageListView movePageListView) {
        return movePageListView.pageEnabled;
    }

    public static int getScrollOffset(MovePageListView movePageListView) {
        return movePageListView.scrollOffset;
    }

    public static RefreshListener getPageListener(MovePageListView movePageListView) {
        return movePageListView.pageListener;
    }

    /**
     * Protected, so a subclass can override it; it runs once at the end of each constructor.
     */
    protected void initPaging() {
        pageEnabled = true;
    }

    public void setPageListener(RefreshListener listener) {
        this.pageListener = listener;
    }
}
