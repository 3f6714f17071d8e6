/*
 * Turns touch gestures on a FenshiView into moves of its selectedIndex cursor, refreshing the view
 * after each change. A tap inside the chart places the cursor, moves it, or clears it when the tap
 * lands near it. A show-press or a scroll moves the cursor under the finger only while the view is
 * selecting. Scrolls also notify the view's listener, and flings are consumed only while
 * selectedIndex is non-zero.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.bondfairy.views.FenshiView;

// 分时图触摸手势
public class FenshiGestureListener implements GestureDetector.OnGestureListener {
    final FenshiView view;
    /**
     * Set to true when the detector reports a show-press; onDown sets it back to false at the
     * start of each gesture.
     */
    private boolean pressed;

    public FenshiGestureListener(FenshiView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        pressed = false;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Zero is the value written when a near-cursor tap clears the cursor, so with no index set
        // the fling is returned unconsumed.
        if (this.view.selectedIndex != 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (FenshiView.getListener(this.view) != null) {
            float x = e2.getX();
            // The listener is told about every scroll, before and whether or not the cursor moves;
            // with no listener the scroll is still consumed but changes nothing.
            FenshiView.getListener(this.view).notifyChanged();
            if (this.view.isSelecting()) {
                // e2 is the current finger position, so the cursor follows the drag rather than
                // its starting point.
                this.view.selectedIndex=this.view.indexAt(x);
                this.view.refresh();
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        pressed = true;
        float x = e.getX();
        if (this.view.isSelecting()) {
            this.view.selectedIndex=this.view.indexAt(x);
            this.view.refresh();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if(FenshiView.isInChart(this.view,x,y)) {
            if (!this.view.isSelecting()) {
                this.view.selectedIndex=this.view.indexAt(x);
                this.view.refresh();
            } else {
                if (this.view.isSelecting()) {
                    // A tap near the cursor sets the index, highlight x and y, hold index and hold
                    // offset all to 0, so none of them keeps an old position.
                    if (this.view.isNearCursor(x,y)) {
                        this.view.selectedIndex=0;
                        FenshiView.setHighlightX(this.view,0);
                        FenshiView.setHighlightY(this.view,0);
                        FenshiView.setHoldIndex(this.view,0);
                        FenshiView.setHoldOffset(this.view,0);
                        this.view.refresh();
                        return true;
                    }else {
                        int index=this.view.indexAt(x);
                        this.view.selectedIndex=index;
                        this.view.refresh();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
