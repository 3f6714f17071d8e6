/*
 * Re-queries K-line data for the SingleStockView's code when the chart reports a change, and the
 * view's quote listener receives the answer. A position change queries from that position with the
 * current period. A period change stores the new period and queries again from position 0.
 */
package unnamed;

import com.wellebex.bondfairy.views.SingleStockView;

public class IndexChangeHandler implements KLineCallback
{
    final SingleStockView stockView;

    public IndexChangeHandler(SingleStockView view)
    {
        this.stockView = view;
    }

    @Override
    public void onPositionChanged(int position)
    {
        // The flag is raised only here. StockResponseHandler's 1026 branch passes it to the K-line
        // view and then clears it.
        SingleStockView.setDataLoaded(stockView, true);
        QuoteRequests.queryKline(
                SingleStockView.getCodeInfo(stockView),
                position, (short) 90, SingleStockView.getPeriod(stockView),
                SingleStockView.getQuoteListener(stockView)
        );
    }

    @Override
    public void onPeriodChanged(short period)
    {
        // The period is stored first because the query below reads it back from the view.
        SingleStockView.setPeriod(stockView, period);
        QuoteRequests.queryKline(
                SingleStockView.getCodeInfo(stockView),
                0,
                (short) 90, SingleStockView.getPeriod(stockView),
                SingleStockView.getQuoteListener(stockView)
        );
    }

}
