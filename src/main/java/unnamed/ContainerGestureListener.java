/*
 * Turns gestures on a MyContainner into pull-to-refresh and horizontal scrolling. A fling downward
 * while the first row is at the top starts a refresh once and marks it as running. A long press
 * enables the context menu and any scroll disables it. Scrolls that are more horizontal than
 * vertical move the data adapter's scroll position, capped at the maximum minus the end offset,
 * then sync, lay out and redraw the container. Only handled horizontal scrolls return true, so
 * other gestures fall through to the container.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.bondfairy.views.MyContainner;

public class ContainerGestureListener implements GestureDetector.OnGestureListener{
    final MyContainner container;
    public ContainerGestureListener(MyContainner container) {
        this.container = container;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (container.getFirstVisiblePosition() == 0) {
            System.out.println("getScrollY()  "+container.getScrollY());
            // Refresh needs a fling of more than 200 px/s downward, under
            // 200 sideways, no vertical scroll and no refresh in progress.
            if (Math.abs(velocityY) > 200 && Math.abs(velocityX) < 200 && velocityY > 0 && container.getScrollY() == 0 && !container.refreshing) {
                container.onRefresh();
                // refreshing is set after onRefresh and is checked in the condition above, so
                // further flings do nothing until something clears it.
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float x,
                            float y) {
        // Read before any change, so the target is this event's distance added to the current
        // position; for example, position 100 and x 15 give 115.
        int scrollX = MyContainner.getDataAdapter(container).getScrollPosition();
        MyContainner.setContextMenuEnabled(container, false);
        // Only mostly horizontal moves are taken; a tie or a vertical move returns false so the
        // list can scroll instead.
        if(Math.abs(x)>Math.abs(y)){
            MyContainner.clearPressedStateOf(container, e2);
            int target = (int)x+scrollX;
            // A target below zero consumes the event without moving, so the content stays where it
            // is rather than being set to 0.
            if(target<0){
                return true;
            }else if(target>MyContainner.getDataAdapter(container).getMaxScroll()-MyContainner.getEndOffset(container)){
                target = MyContainner.getDataAdapter(container).getMaxScroll()-MyContainner.getEndOffset(container);
            }
            // A fling animation still running is stopped and its final position applied first,
            // then the drag target replaces it.
            if(!container.scroller.isFinished()){
                container.scroller.abortAnimation();
                MyContainner.getDataAdapter(container).setScrollPosition(container.scroller.getFinalX());
                MyContainner.forceSyncScroll(container);
            }
            MyContainner.getDataAdapter(container).setScrollPosition(target);
            MyContainner.forceSyncScroll(container);
            MyContainner.setScrolling(container, true);
            container.requestLayout();
            container.invalidate();
            return true;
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
