/*
 * Handles answers to the quote requests made for a SingleStockView, choosing the work by function
 * id. 36862 holds several packets, each sent by type to the stock view, colligate view or fenshi
 * view. 1026 feeds the K-line view, and 1539 feeds the deal-detail view. 1035 stores the previous
 * close, passes the code and close to each subview, then calls refreshQuotes. Errors are shown as
 * a short toast.
 */
package unnamed;

import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.quote.QuoteComboPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteKlinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteLimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteReponsePacketFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteFieldsPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.bondfairy.views.SingleStockView;

public class StockResponseHandler extends NetworkErrorHandler {
    final SingleStockView stockView;

    public StockResponseHandler(SingleStockView view) {
        super();
        this.stockView = view;
    }

    @Override
    public void onSuccess(INetworkEvent event) {
        int funcId = event.getFunctionId();
        // Each inner answer is rebuilt through the factory; types other than the three checked
        // below are skipped.
        if (36862 == funcId) {
            QuoteComboPacket packet = new QuoteComboPacket(event.getMessageBody());
            int ansSize = packet.getAnsSize();
            for (int i = 0; i < ansSize; i++) {
                QuotePacket quotePacket = QuoteReponsePacketFactory.getQuotePacket(packet.getAnsPacket(i));
                if (quotePacket instanceof QuoteTrendPacket) {
                    QuoteTrendPacket trendPacket = (QuoteTrendPacket) quotePacket;
                    // The 36862 and 1035 branches attach the view's current code before any
                    // subview reads the packet; the K-line and tick branches do not.
                    trendPacket.setAnsCodeInfo(SingleStockView.getCodeInfo(stockView));
                    SingleStockView.getColligateView(stockView).updateTrend(trendPacket);
                    SingleStockView.getFenshiView(stockView).updateTrend(trendPacket);
                } else if (quotePacket instanceof QuoteFieldsPacket) {
                    QuoteFieldsPacket fieldsPacket = (QuoteFieldsPacket) quotePacket;
                    fieldsPacket.setAnsCodeInfo(SingleStockView.getCodeInfo(stockView));
                    SingleStockView.getColligateView(stockView).updateFields(fieldsPacket);
                } else if (quotePacket instanceof QuoteRealTimePacket) {
                    QuoteRealTimePacket realTimePacket = (QuoteRealTimePacket) quotePacket;
                    realTimePacket.setAnsCodeInfo(SingleStockView.getCodeInfo(stockView));
                    stockView.updateRealTime(realTimePacket);
                    // The colligate view also gets the last close, which is only updated by the
                    // 1035 branch, so before that answer it receives whatever value the view
                    // already holds.
                    SingleStockView.getColligateView(stockView).updateRealTime(realTimePacket, SingleStockView.getCodeInfo(stockView), SingleStockView.getLastClose(stockView));  //综合界面是要显示昨收的，因此继续更新
                }
            }
        } else if (1026 == funcId) {
            QuoteKlinePacket content = new QuoteKlinePacket(event.getMessageBody());
            // The flag raised by IndexChangeHandler on a position change travels with this packet
            // and is then cleared. The next answer, such as after a period change, therefore
            // arrives with false.
            SingleStockView.getKlineView(stockView).setKlinePacket(content, SingleStockView.isDataLoaded(stockView));
            SingleStockView.setDataLoaded(stockView, false);
        } else if (1539 == funcId) {
            QuoteLimitTickPacket content = new QuoteLimitTickPacket(event.getMessageBody());
            SingleStockView.getDealDetailView(stockView).postTickData(content, false);
        } else if (1035 == funcId) {
            QuoteSimpleStockInfoPacket content = new QuoteSimpleStockInfoPacket(event.getMessageBody());
            content.setAnsCodeInfo(SingleStockView.getCodeInfo(stockView));
            // The previous close is stored first because each call below reads it back through
            // getLastClose.
            SingleStockView.setLastClose(stockView, content.getPrevClose());
            //昨收，并继续刷新其他页面
            SingleStockView.getColligateView(stockView).updateCode(SingleStockView.getCodeInfo(stockView), SingleStockView.getLastClose(stockView));
            SingleStockView.getColligateView(stockView).updateSimpleStock(content);
            SingleStockView.getFenshiView(stockView).requestTrend(SingleStockView.getCodeInfo(stockView), SingleStockView.getLastClose(stockView));
            SingleStockView.getKlineView(stockView).setCodeInfo(SingleStockView.getCodeInfo(stockView));
            SingleStockView.getDealDetailView(stockView).setCode(SingleStockView.getCodeInfo(stockView), SingleStockView.getLastClose(stockView));
            // refreshQuotes runs last, after every subview has received the code and the close.
            SingleStockView.refreshQuotes(stockView);
            return;
        }
    }

    @Override
    public void onError(String message) {
        // The server's message is shown as it stands, using the stock view's context.
        Toast.makeText(stockView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
