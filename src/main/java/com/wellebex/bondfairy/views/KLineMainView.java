/*
 * Hosts a candlestick chart with a period selector and a row of price and volume text views, all
 * inflated from one layout. initViews wires the chart to a message handler and the period radio
 * group to a change listener, both built from this view. Data goes in through setCodeInfo and
 * setKlinePacket and is handed to the chart, while touches are passed on through onKlineTouch. The
 * static accessors give other classes the private views and callback of a given instance.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteKlinePacket;
import com.wellebex.bondfairy.dhzq.R;

import unnamed.KLineCallback;
import unnamed.KLineMessageHandler;
import unnamed.KLinePeriodListener;

public class KLineMainView extends LinearLayout {
    /**
     * Callback set by setListener; it stays null until then, and other classes read it through
     * getListener.
     */
    private KLineCallback listener;

    private RadioGroup periodsGroup;

    private LinearLayout focusLayout;
    private TextView openView;
    private TextView higherView;
    private TextView lowerView;
    private TextView closeView;
    private TextView persentView;
    private TextView volView;

    private KlineView klineView;

    public KLineMainView(Context context) {
        super(context);
        initViews();
    }

    public KLineMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Static accessor that returns the private field of the given instance; the getters below
     * follow the same pattern.
     */
    public static KLineCallback getListener(KLineMainView kLineMainView) {
        return kLineMainView.listener;
    }

    public static RadioGroup getPeriodsGroup(KLineMainView kLineMainView) {
        return kLineMainView.periodsGroup;
    }

    private void initViews() {
        // Adds the layout's views as children of this view, so every findViewById below must run
        // after this call.
        inflate(getContext(), R.layout.kline_main, this);

        periodsGroup = (RadioGroup) findViewById(R.id.kline_periods);

        focusLayout = (LinearLayout) findViewById(R.id.kline_focus);
        openView = (TextView) findViewById(R.id.kline_focus_open);
        higherView = (TextView) findViewById(R.id.kline_focus_higher);
        lowerView = (TextView) findViewById(R.id.kline_focus_lower);
        closeView = (TextView) findViewById(R.id.kline_focus_close);
        persentView = (TextView) findViewById(R.id.kline_focus_persent);
        volView = (TextView) findViewById(R.id.kline_focus_vol);

        klineView = (KlineView) findViewById(R.id.kline_main);

        // The handler and checkListener fields are initialised before the constructor body runs
        // initViews, so neither is null here.
        klineView.setCallbackHandler(handler);
        periodsGroup.setOnCheckedChangeListener(checkListener);
    }

    public static LinearLayout getFocusLayout(KLineMainView kLineMainView) {
        return kLineMainView.focusLayout;
    }

    public static TextView getOpenView(KLineMainView kLineMainView) {
        return kLineMainView.openView;
    }

    public static TextView getHigherView(KLineMainView kLineMainView) {
        return kLineMainView.higherView;
    }

    public static TextView getLowerView(KLineMainView kLineMainView) {
        return kLineMainView.lowerView;
    }

    public static TextView getCloseView(KLineMainView kLineMainView) {
        return kLineMainView.closeView;
    }

    public static TextView getPersentView(KLineMainView kLineMainView) {
        return kLineMainView.persentView;
    }

    public static TextView getVolView(KLineMainView kLineMainView) {
        return kLineMainView.volView;
    }

    public void onKlineTouch(MotionEvent event) {
        klineView.onTouchEvent(event);
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        klineView.setCodeInfo(codeInfo);
    }

    /**
     * Hands the packet to the chart and asks for a redraw; postInvalidate may be called off the
     * main thread.
     */
    public void setKlinePacket(QuoteKlinePacket quoteKLine, boolean needPersistLineType) {
        klineView.setData(quoteKLine, needPersistLineType);
        klineView.postInvalidate();
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new KLinePeriodListener(this);

    private Handler handler = new KLineMessageHandler(this);

    public void setListener(KLineCallback listener) {
        this.listener = listener;
    }

    /**
     * Reports whether the chart has a cursor, not whether a packet was ever set.
     */
    public boolean hasData() {
        return klineView.hasCursor();
    }

}
