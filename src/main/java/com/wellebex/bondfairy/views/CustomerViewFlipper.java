/*
 * Adds optional horizontal swipe handling to a ViewFlipper. When enabled, an intercept check takes
 * touches away from child views once the finger has moved far enough sideways, and a
 * GestureDetector built around FlipperGestureListener then handles them. Gestures stay off until
 * setGestureEnabled(true) is called, because the flag is still false when the constructor runs
 * initGesture.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import unnamed.FlipperGestureListener;

/**
 * 自定义ViewFlipper支持左右滑动
 */
public class CustomerViewFlipper extends ViewFlipper {

	private boolean gestureEnabled = false;

	private float downX = 0;

	/**
	 * Horizontal travel threshold in pixels, compared against raw touch X positions.
	 */
	private final int swipeThreshold = 120;

	private CustomerViewFlipper flipperSelf = null;

	public CustomerViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGesture();
	}

	private GestureDetector gestureDetector = null;

	private void initGesture() {
		flipperSelf = this;
		if (gestureEnabled) {
			gestureDetector = new GestureDetector(new FlipperGestureListener(this));
		}
	}

	// Static accessors used by the gesture listener
	public static CustomerViewFlipper getFlipperSelf(CustomerViewFlipper flipper) {
		return flipper.flipperSelf;
	}

	public static float getDownX(CustomerViewFlipper flipper) {
		return flipper.downX;
	}

	public static ViewPager.OnPageChangeListener getPageChangeListener(CustomerViewFlipper flipper) {
		return flipper.pageChangeListener;
	}

	private ViewPager.OnPageChangeListener pageChangeListener;

	public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public void setGestureEnabled(boolean gestureEnabled) {
		this.gestureEnabled = gestureEnabled;
		if (gestureEnabled) {
			gestureDetector = new GestureDetector(new FlipperGestureListener(this));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean interceptFlag = false;
		if (gestureEnabled) {
			int eventType = ev.getAction();
			switch (eventType) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only horizontal distance from the down point counts. A down at 300 and a move to
				// 430 gives 130, which exceeds 120 and intercepts. A move to 400 gives 100, and
				// the children keep the touch.
				float moveX = ev.getX();
				float distanceX = Math.abs(moveX - downX);
				if (distanceX > swipeThreshold) {
					interceptFlag = true;
				}
				break;
			}
		}
		return interceptFlag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a detector, every event is reported as consumed whatever the detector does with it,
		// so the flipper keeps the whole gesture.
		boolean resultFlag = true;
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event); // 通过手势识别类处理
		} else {
			resultFlag = super.onTouchEvent(event);
		}
		return resultFlag;
	}
}
