/*
 * Runs UI changes for the K-line main view in response to four message codes. 9996 passes arg1 to
 * the listener as a new position. 9997 and 9998 swap visibility between the period radio group and
 * the focus layout. 9999 fills the open, high, low, close, range and volume fields from the
 * message Bundle. Because it changes views, the Handler must be bound to the UI thread's looper;
 * the no-argument super constructor binds it to the looper of the thread that creates it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellebex.bondfairy.views.KLineMainView;

public class KLineMessageHandler extends Handler {
    final KLineMainView view;

    public KLineMessageHandler(KLineMainView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            // 通知位置变化
            case 9996: {
                // KlineGestureListener sends this code with arg1 set to the data size when a
                // scroll passes the left end of the loaded data; without a listener it is dropped.
                if (KLineMainView.getListener(this.view) != null) {
                    KLineMainView.getListener(this.view).onPositionChanged(msg.arg1);
                }
            }
            break;
            // 隐藏周期选择，显示焦点信息
            case 9997: {
                // KlineGestureListener sends 9997 when a tap places a new cursor in the main
                // chart.
                KLineMainView.getPeriodsGroup(this.view).setVisibility(View.GONE);
                KLineMainView.getFocusLayout(this.view).setVisibility(View.VISIBLE);
            }
            break;
            // 隐藏焦点信息，显示周期选择
            case 9998: {
                KLineMainView.getFocusLayout(this.view).setVisibility(View.GONE);
                KLineMainView.getPeriodsGroup(this.view).setVisibility(View.VISIBLE);
            }
            break;
            // 更新焦点信息
            case 9999: {
                // isShown also needs every ancestor to be visible. An update that arrives while
                // the layout is hidden is dropped, not queued.
                if (KLineMainView.getFocusLayout(this.view).isShown()) {
                    Bundle b = msg.getData();
                    // Each field reads a text key and a matching colour key from the Bundle. A
                    // missing colour key makes getInt return 0, which is a fully transparent
                    // colour, and a missing text key sets null, which shows as empty.
                    KLineMainView.getOpenView(this.view).setText(b.getCharSequence("openPrice"));
                    KLineMainView.getOpenView(this.view).setTextColor(b.getInt("openPriceColor"));
                    KLineMainView.getHigherView(this.view).setText(b.getCharSequence("maxPrice"));
                    KLineMainView.getHigherView(this.view).setTextColor(b.getInt("maxPriceColor"));
                    KLineMainView.getLowerView(this.view).setText(b.getCharSequence("minPrice"));
                    KLineMainView.getLowerView(this.view).setTextColor(b.getInt("minPriceColor"));
                    KLineMainView.getCloseView(this.view).setText(b.getCharSequence("closePrice"));
                    KLineMainView.getCloseView(this.view).setTextColor(b.getInt("closePriceColor"));
                    KLineMainView.getPersentView(this.view).setText(b.getCharSequence("range"));
                    KLineMainView.getPersentView(this.view).setTextColor(b.getInt("rangeColor"));
                    KLineMainView.getVolView(this.view).setText(b.getCharSequence("amount"));
                    KLineMainView.getVolView(this.view).setTextColor(b.getInt("amountColor"));
                }
            }
            break;
            default:
                break;
        }

    }
}
