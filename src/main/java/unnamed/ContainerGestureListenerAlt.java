/*
 * Maps gestures on a MyContainner to refresh and sideways scrolling. A downward fling faster than
 * 200 px/s, with the first row at the top, no vertical scroll and no refresh running, calls
 * onRefresh and sets refreshing. A long press turns the context menu on and any scroll turns it
 * off. Mostly horizontal scrolls add the scroll distance to the data adapter's position, keep it
 * within the maximum minus the end offset, then sync and redraw. Every other boolean callback
 * returns false.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.bondfairy.views.MyContainner;

public class ContainerGestureListenerAlt implements GestureDetector.OnGestureListener{
    final MyContainner container;

    public ContainerGestureListenerAlt(MyContainner container) {
        this.container = container;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (container.getFirstVisiblePosition() == 0) {
            System.out.println("getScrollY()  " + container.getScrollY());
            // Example: velocityY 500 and velocityX 50 pass, but velocityY -500 fails because only
            // a downward fling counts.
            if (Math.abs(velocityY) > 200 && Math.abs(velocityX) < 200
                    && velocityY > 0
                    && container.getScrollY() == 0 && !container.refreshing) {

                container.onRefresh();
                // Set only after onRefresh has been called; while it is true this branch is
                // skipped.
                container.refreshing = true;
                MyContainner.setPendingPull(container, true);

            }

        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        MyContainner.setContextMenuEnabled(container, true);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {

        int scrollX = MyContainner.getDataAdapter(container).getScrollPosition();

        MyContainner.setContextMenuEnabled(container, false);

        // When |x| is not greater than |y| the event is left for vertical list scrolling.
        if (Math.abs(x) > Math.abs(y)) {
            MyContainner.clearPressedStateOf(container, e2);
            // For example, a position of 300 with x of -20 gives 280.
            int target = (int) x + scrollX;
            // A negative target returns true without moving, leaving the position as it was.
            if (target < 0) {
                return true;
            } else if (target > MyContainner.getDataAdapter(container).getMaxScroll() - MyContainner.getEndOffset(container)) {
                target = MyContainner.getDataAdapter(container).getMaxScroll() - MyContainner.getEndOffset(container);
            }
            // An unfinished fling is stopped and its final x applied, so the drag continues from
            // where the fling would have ended.
            if (!container.scroller.isFinished()) {
                container.scroller.abortAnimation();
                MyContainner.getDataAdapter(container).setScrollPosition(container.scroller.getFinalX());
                MyContainner.forceSyncScroll(container);
            }
            MyContainner.getDataAdapter(container).setScrollPosition(target);
            MyContainner.forceSyncScroll(container);
            // Marks the container as scrolling, then requests layout and a redraw to show the new
            // position.
            MyContainner.setScrolling(container, true);
            container.requestLayout();
            container.invalidate();
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
