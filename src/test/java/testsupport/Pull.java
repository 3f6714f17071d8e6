/*
 * Plays a touch gesture into a view as four MotionEvents (down, two moves, up). It then advances
 * both the main looper's clock and real time, so scroll-back animations timed either way can
 * finish.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** Test support: a finger pulling a pull list. */
public final class Pull {

    private Pull() {
    }

    /** A finger going from fromY to toY over the view, then time for the list to spring back. */
    public static void drag(View view, float fromY, float toY) {
        // A vertical pull at x 40.
        drag(view, 40, fromY, 40, toY);
    }

    /** A finger going from (fromX, fromY) to (toX, toY) over the view, then time for the list to spring back. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // The points are start, midpoint, end and end again, so drag(v, 20, 320) gives y 20, 170,
        // 320, 320, with the up at the end point.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events are 20 ms apart after the down time t (0, 20, 40 and 60 ms), with no meta
            // state, and each is recycled once dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // The list springs back by the wall clock (SmoothScrollRunnable), so real time passes here.
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 16 ms looper time plus a 10 ms sleep give 480 ms on the looper clock
            // and at least 300 ms of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
