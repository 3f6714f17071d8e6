/*
 * Page container that lets chart pages keep horizontal drags: while a child chart reports data,
 * touches are not taken for paging; otherwise normal ViewPager swiping applies.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BondViewPager extends ViewPager {

	public BondViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 子View为分时图或K线图且hasData()为真时不拦截
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if ((view instanceof FenshiMainView) && ((FenshiMainView) view).hasData()) {
				// Returning false here leaves the event with the child view.
				return false;
			} else if ((view instanceof KLineMainView) && ((KLineMainView) view).hasData()) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
