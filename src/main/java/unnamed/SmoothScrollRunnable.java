package unnamed;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.wellebex.bondfairy.views.pulllist.PullToRefreshBase;

/**
 * Animates the header scroll on the handler in 16 ms frames over about 190 ms.
 */
public final class SmoothScrollRunnable implements Runnable {
    private final Interpolator interpolator;
    private final int fromY;
    private final int toY;
    private final Handler handler;
    final PullToRefreshBase target;

    private boolean running;
    private long startTime = -1;
    private int currentValue = -1;

    public SmoothScrollRunnable(PullToRefreshBase target, Handler handler, int fromY, int toY) {
        this.target = target;
        
        running = true;
        this.handler = handler;
        this.fromY = fromY;
        this.toY = toY;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Stops future frames and removes any frame already posted.
     */
    public void cancel() {
        running = false;
        this.handler.removeCallbacks(this);
    }

    @Override
    public void run() {

        /**
         * Only set startTime if this is the first time we're starting,
         * else actually calculate the Y delta
         */
        if (startTime == -1) {
            startTime =  System.currentTimeMillis();
        } else {

            /**
             * We do do all calculations in long to reduce software float
             * calculations. We use 1000 as it gives us good accuracy and
             * small rounding errors
             */
            long normalizedTime = (1000 *  (System.currentTimeMillis() - startTime)) / 190;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

            final int deltaY = Math.round((fromY - toY)
                    * interpolator.getInterpolation(normalizedTime / 1000f));
            currentValue = fromY - deltaY;
            target.scrollToOffset(currentValue);
        }

        // If we're not at the target Y, keep going...
        if (running && toY != currentValue) {
            handler.postDelayed(this, 16);
        }
    }
}
