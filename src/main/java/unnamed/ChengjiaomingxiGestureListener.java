/*
 * Turns vertical drags over the tick-detail view into paging. onDown records the start Y, and
 * onScroll calls rollback on a downward drag or restoreLast on an upward one, then clears the
 * view's scrolling flag, so a drag changes the page at most once until that flag is set again.
 * Every callback returns false.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.bondfairy.views.ChengjiaomingxiView;

/**
 * 成交明细手势监听器
 */
public class ChengjiaomingxiGestureListener implements GestureDetector.OnGestureListener {
	final  ChengjiaomingxiView view;
	/**
	 * 上一次记录的触摸位置
	 */
	private float lastY;

	public ChengjiaomingxiGestureListener(ChengjiaomingxiView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		this.lastY = e.getY();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		final float upY = e2.getY();
		// A drag must pass 50 pixels beyond lastY, which then moves to the current Y: from 100 to
		// 160 fires once, and the next trigger needs Y above 210 or below 110.
		final float offset = 50;

		// 下滚时
		if (upY - lastY > offset) {
			lastY = upY;
			 if(ChengjiaomingxiView.getHistory(view).size()!=1 && ChengjiaomingxiView.isScrolling(view)){
			view.rollback();
			ChengjiaomingxiView.setScrolling(view,false);
			}
		}
		// 上滚时
		else if (upY - lastY < -1 * offset) {
			lastY = upY;

			if (ChengjiaomingxiView.isScrolling(view) &&  ChengjiaomingxiView.isTouchHandled(view))
			{
				view.restoreLast();
				ChengjiaomingxiView.setScrolling(view, false);
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
