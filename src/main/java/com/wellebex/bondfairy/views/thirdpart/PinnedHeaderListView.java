/*
 * The list draws as usual, and dispatchDraw then paints one extra header view over it. That view
 * is cached together with its section index, and the adapter rebuilds it only when the top row's
 * section changes. setAdapter clears the cache, and an adapter that is not a CellAdapter turns
 * pinning off.
 */
package com.wellebex.bondfairy.views.thirdpart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.CellAdapter;
import unnamed.ItemClickListener;

/**
 * ListView over a CellAdapter that draws the header of the section at the top over the list, so
 * the current section's header stays in sight; the next section's header pushes it up and out.
 */
public class PinnedHeaderListView extends ListView {
    private CellAdapter cellAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** A footer is no row of any section, so it takes no taps. */
    @Override
    public void addFooterView(View v) {
        super.addFooterView(v, null, false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached view belonged to the old adapter's sections, so it is dropped together with
        // its section.
        cellAdapter = adapter instanceof CellAdapter ? (CellAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // ListView header rows are not adapter rows, so they are subtracted. While one of them is
        // at the top, first is negative and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (cellAdapter == null || getChildCount() == 0 || first < 0 || first >= cellAdapter.getCount()) {
            return;
        }
        // The top row's getColumnSpan is taken as its section. getCellView builds that section's
        // header and is passed the old view to reuse.
        int section = cellAdapter.getColumnSpan(first);
        if (section != pinnedSection) {
            pinnedHeader = cellAdapter.getCellView(section, pinnedHeader, this);
            pinnedSection = section;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The view is measured on every frame, at the list's inner width and at whatever height it
        // wants.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());

        // The next header on screen pushes the pinned one up once it reaches its bottom.
        int top = 0;
        for (int i = 1; i < getChildCount() && first + i < cellAdapter.getCount(); i++) {
            if (cellAdapter.isHeader(first + i)) {
                // With a 40 px header and the next header row's top at 25 px, top is -15, so the
                // pinned header is drawn 15 px up. At 60 px it stays at 0.
                top = Math.min(0, getChildAt(i).getTop() - pinnedHeader.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        // Shifting by the left padding lines the header up with the rows. save and restore keep
        // the translation out of later drawing.
        canvas.translate(getPaddingLeft(), top);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
