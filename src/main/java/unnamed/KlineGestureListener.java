/*
 * Moves the K-line view's cursor and visible window in response to gestures. A scroll with an
 * active cursor puts cursorIndex under the finger, shifts startIndex by one per event when the
 * finger is past either chart edge, and at the left end asks for older data with message 9996. A
 * show-press moves the cursor. A tap places, moves or clears the cursor in the main chart, or
 * cycles the indicator type in the indicator area. Messages go to the view's callback handler,
 * using the codes that KLineMessageHandler handles.
 */
package unnamed;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.bondfairy.views.KlineView;

public class KlineGestureListener implements GestureDetector.OnGestureListener {
    final KlineView view;

    public KlineGestureListener(KlineView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true reports the down as handled, so the detector's onTouchEvent returns true
        // for it.
        return true;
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
        // Scrolling changes nothing and returns false unless a packet is loaded and a cursor is
        // shown.
        if(KlineView.getKlinePacket(this.view)!=null) {
            if (this.view.hasCursor()) {
                float x = e2.getX();
                if (x >= KlineView.getChartLeft(this.view)
                        && x <= (KlineView.getChartLeft(this.view) + KlineView.getChartWidth(this.view))) {
                    // This maps x onto 241 even slots, but the next step overwrites it unless x is
                    // in the last 2 px of the chart. For example, with left 0, width 482 and x
                    // 481, the result is 481 * 241 / 482 = 240.5, cast to 240.
                    this.view.cursorIndex = (int) ((x - KlineView.getChartLeft(this.view))
                            * 241.0F / KlineView.getChartWidth(this.view));
                }
                if (x >= KlineView.getChartLeft(this.view)
                        && x < (KlineView.getChartLeft(this.view) + KlineView.getChartWidth(this.view) - 2)) {
                    // Each candle takes candleWidth plus a 1 px gap, and the index is 1-based. For
                    // example, with candleWidth 5 and x 20 px into the chart, 20 / 6 + 1 = 4.33,
                    // which is cast to 4.
                    this.view.cursorIndex = (int) ((x - KlineView.getChartLeft(this.view))
                            / (this.view.candleWidth + 1) + 1);
                } else if (x < KlineView.getChartLeft(this.view)) {
                    // With the finger left of the chart, each scroll event moves the window one
                    // candle earlier until startIndex reaches 0.
                    if (this.view.startIndex > 0) {
                        this.view.startIndex--;
                    } else {
                        // At index 0, older data is requested only when scrollPosition equals the
                        // data size. Adding 90 stops later events from asking again until the data
                        // grows to match. For example, with a size of 300, scrollPosition becomes
                        // 390, a 9996 message is sent with arg1 300, and no further request is
                        // made while the size stays at 300.
                        this.view.startIndex = 0;
                        // 已滑到最左端，请求更多数据
                        if (KlineView.getCallbackHandler(this.view) != null && KlineView.getScrollPosition(this.view) == KlineView.getKlinePacket(this.view)
                                .getDataSize()) {
                            KlineView.addScrollPosition(this.view, 90);
                            Message.obtain(KlineView.getCallbackHandler(this.view),
                                    9996,
                                    KlineView.getKlinePacket(this.view).getDataSize(), 0).sendToTarget();
                        }
                    }
                } else {
                    // With the finger right of the chart, the window moves forward while its last
                    // visible index stays below dataSize - 1.
                    if (this.view.startIndex + KlineView.getVisibleCount(this.view) < KlineView
                            .getKlinePacket(this.view).getDataSize() - 1)
                        this.view.startIndex++;
                }
                // The cursor is clamped first to the visible count, then to the candles left after
                // startIndex. For example, with a size of 100, a start of 95 and a cursor of 8,
                // the cursor becomes 5.
                if (this.view.cursorIndex > KlineView.getVisibleCount(this.view)) {
                    this.view.cursorIndex = KlineView.getVisibleCount(this.view);
                }
                if ((this.view.cursorIndex + this.view.startIndex > KlineView.getKlinePacket(this.view)
                        .getDataSize()) && KlineView.getKlinePacket(this.view).getDataSize() > this.view.startIndex) {
                    this.view.cursorIndex = KlineView.getKlinePacket(this.view).getDataSize()
                            - this.view.startIndex;
                }
                this.view.postInvalidate();
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // A show-press marks the touch as not held before the cursor is moved.
        KlineView.setTouchHeld(this.view,false);
        float x = e.getX();
        float y = e.getY();
        if (KlineView.accessIsInMainChart(this.view,x, y)) {
            if (this.view.hasCursor()) {
                this.view.cursorIndex=KlineView.accessIndexAtX(this.view,x);
                this.view.postInvalidate();
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        float x = e.getX();
        float y = e.getY();
        if (KlineView.accessIsInMainChart(this.view,x, y)) {
            if (!this.view.hasCursor()) {
                // The first tap in the main chart places the cursor at the tapped candle and asks
                // the handler to hide the periods and show the focus panel.
                this.view.cursorIndex = KlineView.accessIndexAtX(this.view,x);
                this.view.postInvalidate();
                // 隐藏面板 显示focus
                // Hiding the periods and showing focus is only requested when a handler is
                // attached.
                if (KlineView.getCallbackHandler(this.view) != null) {
                    Message.obtain(KlineView.getCallbackHandler(this.view),
                            9997).sendToTarget();
                }
            } else {
                // With a cursor already shown, a tap near it removes it and a tap elsewhere moves
                // it. Both paths return false, like the first tap.
                if (this.view.isNearCursor(x, y)) {
                    // 取消十字光标
                    this.view.resetCursor();
                    this.view.postInvalidate();
                } else {
                    // 选中不同的点
                    int selectedIndex = KlineView.accessIndexAtX(this.view,x);
                    this.view.cursorIndex = selectedIndex;
                    this.view.postInvalidate();
                }
            }
        } else if (KlineView.accessIsInIndicatorArea(this.view,x, y)) {
            // Each tap in the indicator area moves to the next type; % 8 keeps non-negative
            // results in 0 to 7, so 8 wraps to 0.
            this.view.setIndicatorType(KlineView.nextIndicatorType(this.view) % 8);
            this.view.postInvalidate();
            return true;
        }
        return false;
    }
}
