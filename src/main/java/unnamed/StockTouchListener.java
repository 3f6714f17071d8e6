/*
 * Routes touches on the stock view to the fenshi or K-line chart, whichever is shown and has data,
 * and returns true when either one took the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellebex.bondfairy.views.SingleStockView;

public class StockTouchListener implements View.OnTouchListener
{
    final SingleStockView stockView;

    public StockTouchListener(SingleStockView view)
    {
        this.stockView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        boolean intercept = false;
        // The two checks are independent, so if both views are shown with data, both get the
        // event. When neither qualifies, false lets the touch go on to normal handling.
        if (SingleStockView.getFenshiView(stockView).isShown() && SingleStockView.getFenshiView(stockView).hasData())//分时页面显示时消费之
        {
            SingleStockView.getFenshiView(stockView).dispatchTouch(motionEvent);
            intercept = true;
        }
        if (SingleStockView.getKlineView(stockView).isShown() && SingleStockView.getKlineView(stockView).hasData()) //K线页面显示时消费之
        {
            SingleStockView.getKlineView(stockView).onKlineTouch(motionEvent);
            intercept = true;
        }
        return intercept;
    }

}
