/*
 * Wraps a FenshiView trend chart with labels for price and average price. initViews inflates the
 * layout and gives the chart a reference back to this wrapper. requestTrend records the code and
 * passes it, with a ratio, to the chart in a CodeInfoHolder. That stored code then filters pushed
 * packets in updateAuto, while trend packets go to the chart unfiltered. setPriceTexts,
 * setLeadLabelMode and setAverageVisible change only the labels.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendPacket;
import com.wellebex.bondfairy.dhzq.R;

import unnamed.CodeInfoHolder;
import unnamed.QuoteTableHelper;

public class FenshiMainView extends LinearLayout {

    private FenshiView fenshiView;

    private TextView priceLabel;
    private TextView averagePriceLabel;
    private TextView averageLabel;

    private CodeInfo codeInfo = null;

    public FenshiMainView(final Context context) {
        super(context);
        initViews(context);
    }

    public FenshiMainView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and
        // findViewById below can reach them.
        inflater.inflate(R.layout.quote_trend_item, this, true);
        priceLabel = (TextView) findViewById(R.id.quote_trend_label_price);
        averagePriceLabel = (TextView) findViewById(R.id.quote_trend_label_average_price);
        averageLabel = (TextView) findViewById(R.id.averageText);

        fenshiView = (FenshiView) findViewById(R.id.fenshi_view);
        fenshiView.setMainView(this);
    }

    /**
     * 分发点击事件
     * 
     * @param event
     *            the motion event
     */
    public void dispatchTouch(MotionEvent event) {
        // Calls the chart's handler directly instead of dispatching through the view tree, and
        // ignores its return value.
        fenshiView.onTouchEvent(event);
    }

    public void requestTrend(final CodeInfo codeInfo, final float ratio) {
        this.codeInfo = codeInfo;

        CodeInfoHolder holder = new CodeInfoHolder();
        holder.setCodeInfo(codeInfo);
        holder.setRatio(ratio);

        fenshiView.setCodeInfoHolder(holder);
    }

    public void updateAuto(QuoteRtdAutoPacket autoPacket) {
        // A pushed packet reaches the chart only when setAnsCodeInfo returns true for the code
        // stored by requestTrend.
        if (autoPacket.setAnsCodeInfo(codeInfo)) {
            if (fenshiView != null) {
                fenshiView.updateAutoData(autoPacket, autoPacket.getCodeInfo());
            }
        }
    }

    public void updateTrend(QuoteTrendPacket trendPacket) {
        fenshiView.updateTrendData(trendPacket, trendPacket.getCodeInfo());
    }

    /**
     * Each text must be null, "--" or something Float.valueOf can parse; any other text throws a
     * NumberFormatException after the label text is set but before its colour is. Numeric text is
     * coloured by comparing it with referencePrice, with white as the fallback, and null or "--"
     * shows "--" in white.
     */
    public void setPriceTexts(final String price, final String avgPrice,
            final float referencePrice) {
        if (priceLabel != null) {
            if (null != price && !price.equals("--")) {
                priceLabel.setText(price);
                final int priceColor = QuoteTableHelper.pickCompareColor(
                        Float.valueOf(price), referencePrice, Color.WHITE);
                priceLabel.setTextColor(priceColor);
            } else {
                priceLabel.setText("--");
                priceLabel.setTextColor(Color.WHITE);
            }
        }

        if (averagePriceLabel != null) {
            if (null != avgPrice && !avgPrice.equals("--")) {
                averagePriceLabel.setText(avgPrice);
                final int avgPriceColor = QuoteTableHelper.pickCompareColor(
                        Float.valueOf(avgPrice), referencePrice, Color.WHITE);
                averagePriceLabel.setTextColor(avgPriceColor);
            } else {
                averagePriceLabel.setText("--");
                averagePriceLabel.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Only the caption changes; the value in averagePriceLabel is left as it is.
     */
    public void setLeadLabelMode(final boolean isLeading) {
        if (isLeading) {
            averageLabel.setText("领先");
        } else {
            averageLabel.setText("均价");
        }
    }

    public boolean hasData() {
        return fenshiView.hasData();
    }

    /**
     * INVISIBLE rather than GONE keeps the labels' space, so the row does not shift when they are
     * hidden.
     */
    public void setAverageVisible(boolean visibility) {
        if (visibility) {
            averageLabel.setVisibility(View.VISIBLE);
            averagePriceLabel.setVisibility(View.VISIBLE);
        } else {
            averageLabel.setVisibility(View.INVISIBLE);
            averagePriceLabel.setVisibility(View.INVISIBLE);
        }
    }
}
