/*
 * Combines a trend chart, a statistics panel and a five-level price table inflated from one
 * layout, and sends each incoming quote packet to whichever of the three child views take it. The
 * children are looked up once in initViews, so the layout must contain all three ids with matching
 * view classes or the casts fail.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteFieldsPacket;
import com.wellebex.bondfairy.dhzq.R;

public class ColligateView extends LinearLayout {

    private ColligateFenshiView fenshiView;
    private ColligateStockInfoView stockInfoView;
    private FivePriceInfoView fivePriceView;

    public ColligateView(Context context) {
        super(context);
        initViews();
    }

    public ColligateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bonds_colligate, this);
        fenshiView = (ColligateFenshiView) findViewById(R.id.colligate_trend);
        stockInfoView = (ColligateStockInfoView) findViewById(R.id.colligate_stock_info);
        fivePriceView = (FivePriceInfoView) findViewById(R.id.colligate_five_levels);
    }

    public void updateCode(CodeInfo codeInfo, float referencePrice) {
        fenshiView.setCodeInfo(codeInfo, referencePrice);
    }

    public void updateRealTime(QuoteRealTimePacket realTimePacket,
            CodeInfo codeInfo, float referencePrice) {
        // The trend child gets only the limit prices from the packet, while the other two also
        // receive the reference price.
        fenshiView.updateLimitPrices(realTimePacket);
        stockInfoView.updateRealTime(realTimePacket, referencePrice);
        fivePriceView.updateRealTime(realTimePacket, referencePrice);
    }

    public void updateAuto(QuoteRtdAutoPacket autoPushPacket) {
        fenshiView.updateAutoPush(autoPushPacket);
        stockInfoView.updateAuto(autoPushPacket);
        fivePriceView.updateAuto(autoPushPacket);
    }

    public void updateSimpleStock(QuoteSimpleStockInfoPacket packet) {
        fenshiView.updateStockInfo(packet);
    }

    /**
     * The packet is stored before the refresh is posted, so the queued redraw sees the new trend
     * data.
     */
    public void updateTrend(QuoteTrendPacket packet) {
        fenshiView.setTrendPacket(packet);
        fenshiView.postRefresh();
    }

    /**
     * Only the statistics panel takes the fields packet.
     */
    public void updateFields(QuoteFieldsPacket fieldsPakcet) {
        stockInfoView.updateFields(fieldsPakcet);
    }

}
