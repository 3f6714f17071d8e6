/*
 * Detects horizontal flings on a CustomerViewFlipper and reports the neighbouring page index
 * through its page-change listener, wrapping at both ends; the displayed child is not changed
 * here. Distance is measured from the flipper's stored down X, not from e1, so that value must be
 * recorded before a fling arrives. Other gestures fall through to SimpleOnGestureListener
 * behaviour.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.bondfairy.views.CustomerViewFlipper;

public class FlipperGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * the context view flipper
     */
    final CustomerViewFlipper flipper;

    public FlipperGestureListener(CustomerViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        System.out.println("viewflipper onFling");
        final int currentIndex = CustomerViewFlipper.getFlipperSelf(flipper).getDisplayedChild();
        final int viewCount = CustomerViewFlipper.getFlipperSelf(flipper).getChildCount();
        // A leftward drag of more than 120 pixels selects the next page; with 3 children and child
        // 2 shown, 2+1 wraps to 0.
        if (CustomerViewFlipper.getDownX(flipper) - e2.getX() > 120
                ) {
            int targetIndex = currentIndex + 1;
            if (targetIndex >= viewCount) {
                targetIndex = 0;
            }
            
            if (CustomerViewFlipper.getPageChangeListener(flipper) != null) {
                CustomerViewFlipper.getPageChangeListener(flipper).onPageSelected(targetIndex);
            }
            return true;
        } else if (CustomerViewFlipper.getDownX(flipper) - e2.getX() < -120
                ) {
            // A rightward drag of more than 120 pixels selects the previous page, wrapping from 0
            // to viewCount-1; shorter flings return the superclass result.
            int targetIndex = currentIndex - 1;
            if (targetIndex < 0) {
                targetIndex = viewCount-1;
            }
            if (CustomerViewFlipper.getPageChangeListener(flipper) != null) {
                CustomerViewFlipper.getPageChangeListener(flipper).onPageSelected(targetIndex);
            }
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);

    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

}
