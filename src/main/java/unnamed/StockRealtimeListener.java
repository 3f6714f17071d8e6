/*
 * Listens for pushes on a single-stock screen. For function id 101 it parses the body and posts a
 * RealtimeUpdateTask to the view, so the update runs on the view's thread rather than the network
 * callback's; other ids are dropped.
 */
package unnamed;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkListener;
import com.wellebex.bondfairy.views.SingleStockView;

public class StockRealtimeListener extends NetworkListener {
    final SingleStockView stockView;

    public StockRealtimeListener(SingleStockView view) {
        super();
        this.stockView = view;
    }

    @Override
    public void onNetResponse(INetworkEvent event) {
        if (101 == event.getFunctionId()) {
            QuoteRtdAutoPacket content = new QuoteRtdAutoPacket(event.getMessageBody()); //解析实时行情
            stockView.post(new RealtimeUpdateTask(this, content));
        }
    }
}
