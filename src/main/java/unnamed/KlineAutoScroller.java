/*
 * Runs one edge-scroll step of the K-line chart toward the last touch x, then reposts the view's
 * scroll runnable 200 ms later on its UI handler while isTouchHeld returns false.
 */
package unnamed;

import com.wellebex.bondfairy.views.KlineView;

public class KlineAutoScroller implements Runnable {
    final KlineView view;

    public KlineAutoScroller(KlineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // 每200毫秒重复执行一次
        KlineView.accessScrollOnEdge(this.view, KlineView.getTouchX(this.view));
        if (!KlineView.isTouchHeld(this.view)) {
            KlineView.getUiHandler(this.view).postDelayed(KlineView.getScrollRunnable(this.view),200L);
        }
    }
}
