/*
 * Builds a table from a title row on top and a pull-to-refresh container below it, whose list is a
 * MyContainner. The title row holds a fixed first column and a LinearLayout of the other titles;
 * the list is given the title row so that its horizontal scrolling moves that second child along
 * with the rows. Text size, color and background come from styled attributes, and the column width
 * comes from a dimension until one of the width setters replaces it. Adapters, footers, click and
 * refresh listeners are passed on to the inner list, and refresh ends a refresh from any thread.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import unnamed.EmptyView;
import unnamed.PullHListInnerListView;
import unnamed.PullHListRefreshRunnable;
import unnamed.QuoteUtils;
import unnamed.RefreshListener;
import unnamed.StyleableAttrs;
import unnamed.TableAdapter;

public class PullHListView extends LinearLayout {
    private final int columnCount = 4;
    private LinearLayout.LayoutParams bodyColumnParams;
    private float titleTextSize;
    private float textSize;
    private int textColor;

    LinearLayout titleRow;
    private LinearLayout scrollContent;
    private LinearLayout.LayoutParams titleColumnParams;

    public PullHListInnerListView refreshView;

    public MyContainner listView;

    public PullHListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.headerAttrs);

        // The dimen's size in sp, the unit setTextSize(float) takes, used as the default for
        // attribute index 0.
        titleTextSize = getResources().getDimension(R.dimen.table_title_text_size) / getResources().getDisplayMetrics().scaledDensity;
        // Attribute index 0 gives the title text size; indexes 1 and 3 below give text color and
        // background.
        textSize = array.getFloat(0, titleTextSize);

        textColor = array.getColor(1, context.getResources().getColor(R.color.head_text_color));
        Drawable background = array.getDrawable(3);
        array.recycle();

        int width = getResources().getDimensionPixelSize(R.dimen.table_col_width);
        bodyColumnParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        titleColumnParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

        // The list reads the same attributes, using index 2 for its own row text size.
        listView = new MyContainner(context, attrs);
        titleRow = new LinearLayout(context);
        if (background != null) {
            titleRow.setBackgroundDrawable(background);
        } else {
            titleRow.setBackgroundColor(getResources().getColor(R.color.head_background));
        }
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.table_title_height)));
        // MyContainner scrolls this row's second child; setTitlesWithClick places the scrolling
        // titles there.
        listView.setHeaderLayout(titleRow);
        listView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setOrientation(VERTICAL);
        addView(titleRow);

        refreshView = new PullHListInnerListView(this, context, attrs);
        refreshView.setBackgroundColor(getResources().getColor(R.color.head_background));
        // Height 0 with weight 1 lets the refresh container fill all the height left below the
        // title row.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        addView(refreshView, params);

        // The end offset is set only when layout params already exist at construction; their side
        // margins then shorten the list's fling range.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            listView.setEndOffset(layoutParams.leftMargin + layoutParams.rightMargin);
        }

        listView.setDividerHeight(1);
        listView.setDivider(context.getResources().getDrawable(R.drawable.list_line));
        listView.setFooterDividersEnabled(false);
    }

    public PullHListView(Context context) {
        super(context);

        TypedArray array = context.obtainStyledAttributes(StyleableAttrs.headerAttrs);

        titleTextSize = getResources().getDimension(R.dimen.table_title_text_size) / getResources().getDisplayMetrics().scaledDensity;
        textSize = array.getFloat(0, titleTextSize);

        textColor = array.getColor(1, context.getResources().getColor(R.color.head_text_color));
        Drawable background = array.getDrawable(3);
        array.recycle();

        int width = getResources().getDimensionPixelSize(R.dimen.table_col_width);
        bodyColumnParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        titleColumnParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

        listView = new MyContainner(context);

        titleRow = new LinearLayout(context);
        if (background != null) {
            titleRow.setBackgroundDrawable(background);
        } else {
            titleRow.setBackgroundColor(getResources().getColor(R.color.head_background));
        }

        titleRow.setOrientation(HORIZONTAL);
        titleRow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.table_title_height)));
        listView.setHeaderLayout(titleRow);
        listView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setOrientation(VERTICAL);
        addView(titleRow);
        refreshView = new PullHListInnerListView(this, context);
        refreshView.setBackgroundColor(getResources().getColor(R.color.head_background));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        addView(refreshView, params);

        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            listView.setEndOffset(layoutParams.leftMargin + layoutParams.rightMargin);
        }

        listView.setDividerHeight(1);
        listView.setDivider(context.getResources().getDrawable(R.drawable.list_line));
        listView.setFooterDividersEnabled(false);
    }

    /**
     * Clears the list's refreshing flag, then ends the refresh right away on the main thread or
     * posts it to the main thread from any other thread.
     */
    public void refresh() {
        listView.refreshing = false;
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            refreshView.onRefreshComplete();
        } else {
            post(new PullHListRefreshRunnable(this));
        }
    }

    /**
     * Gives the fixed column and the other columns the same width; only titles built after this
     * call use it.
     */
    public void setColumnWidth(int dp) {
        bodyColumnParams = new LinearLayout.LayoutParams(QuoteUtils.dpToPx(getContext(), dp), ViewGroup.LayoutParams.MATCH_PARENT);
        titleColumnParams = new LinearLayout.LayoutParams(QuoteUtils.dpToPx(getContext(), dp), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The fixed column gets dp converted to pixels, and the other columns share what is left of
     * the screen width minus 10. For example, a width of 100 px on a 1080 px screen with size 2
     * gives each column (1080-100-10)/2 = 485 px. A size of 0 throws ArithmeticException.
     */
    public void setColumnWidths(int dp, int size) {
        int width = QuoteUtils.dpToPx(getContext(), dp);
        titleColumnParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int columnWidth = (metrics.widthPixels - width - 10) / size;
        bodyColumnParams = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setRefreshState(int refreshState, boolean hasRefresh, boolean hasLoadMore) {
        refreshView.updatePageState(refreshState, hasRefresh, hasLoadMore);
    }

    public void addListFooter(View footer) {
        listView.addFooterView(footer);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        // An empty view hides the title row; any other adapter shows it again.
        if (adapter instanceof EmptyView) {
            titleRow.setVisibility(View.GONE);
        } else {
            titleRow.setVisibility(View.VISIBLE);
        }

        listView.setAdapter(adapter);
    }

    public void setRefreshCallback(RefreshListener callback) {
        // One callback serves both the pull container and the list's fling refresh and load-more
        // calls.
        refreshView.setOnRefreshListener(callback);
        listView.refreshCallback = callback;
    }

    public void setTitles(String[] titles) {
        setTitlesWithClick(titles, null, null);
    }

    /**
     * Rebuilds the header: titles[0] goes into the left-aligned fixed column, and every other
     * title goes into scrollContent, right-aligned. titles must hold at least one entry.
     */
    public void setTitlesWithClick(String[] titles, int[] showLink, OnClickListener listener) {
        Context context = getContext();
        titleRow.removeAllViews();
        scrollContent = new LinearLayout(context);
        scrollContent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        {
            TextView titleView = new TextView(context);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setPadding(10, 0, 0, 0);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(true);
            titleView.setLayoutParams(titleColumnParams);
            titleView.setTextColor(textColor);
            titleView.setTextSize(textSize);
            titleView.setText(titles[0]);
            titleRow.addView(titleView);
        }

        boolean useClick = listener != null;

        for (int i = 1; i < titles.length; i++) {
            TextView col = new TextView(context);
            col.setEllipsize(TextUtils.TruncateAt.END);
            col.setSingleLine(true);
            col.setLayoutParams(bodyColumnParams);
            col.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            col.setText(titles[i]);
            col.setTextColor(textColor);
            col.setTextSize(textSize);

            if (useClick) {
                if (showLink != null) {
                    // The column index is used as tag; showLink is read at that same index, so it
                    // needs at least titles.length entries.
                    col.setTag(i);
                    // -1 marks a column without link underline
                    if (showLink[i] != -1) {
                        col.getPaint().setFlags(col.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        col.getPaint().setAntiAlias(true);
                    }
                    // With showLink given, every clickable column turns black, underlined or not.
                    col.setTextColor(getResources().getColor(R.color.black));
                }

                col.setOnClickListener(listener);
            }

            scrollContent.addView(col);
        }

        // A header built while a table is shown starts at the table's current scroll position, so
        // it lines up with the rows.
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter instanceof TableAdapter) {
            scrollContent.scrollBy(((TableAdapter) adapter).getScrollPosition(), 0);
        }

        titleRow.addView(scrollContent);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public void setColumnWidthDefault(int titleWidth) {
        // Uses two body columns to share the remaining screen width.
        setColumnWidths(titleWidth, 2);
    }

    public void removeListFooter(View footer) {
        listView.removeFooterView(footer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
        listView.setOnCreateContextMenuListener(l);
    }

}
