/*
 * Shows one dot per page in a horizontal row and enables only the dot for the current page.
 * setPageCount rebuilds the dots and must be called before setCurrentPage has any effect.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;

import java.util.ArrayList;
import java.util.List;

public class PointsView extends LinearLayout {
    private int currentIndex;
    private List<View> dotViews;
    /**
     * Static, so one layout-params object is shared by every dot of every instance, and each new
     * instance sets its margins to 5 again.
     */
    private final static LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    public PointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
        itemParams.leftMargin = 5;
        itemParams.rightMargin = 5;
    }

    public void setPageCount(int count) {
        // Replaces all dots and resets the current index to 0 without enabling any dot; a count of
        // 0 leaves the view empty.
        dotViews = new ArrayList<View>(count);
        currentIndex = 0;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(R.drawable.page_select_points);
            image.setEnabled(false);
            addView(image, itemParams);
            dotViews.add(image);
        }
    }

    public void setCurrentPage(int page) {
        // Ignored when no dots exist or the page is at or past the dot count. For example, with 3
        // dots, setCurrentPage(1) disables dot 0, enables dot 1 and stores 1.
        if (dotViews != null && page < dotViews.size()) {
            dotViews.get(currentIndex).setEnabled(false);
            dotViews.get(page).setEnabled(true);
            currentIndex = page;
        }
    }

}
