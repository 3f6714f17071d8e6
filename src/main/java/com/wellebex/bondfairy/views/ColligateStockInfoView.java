/*
 * Shows a panel of quote statistics for one security. The constructor inflates the layout and
 * binds fourteen value TextViews, and updates then arrive on two paths. updateRealTime and
 * updateAuto post a StockInfoUpdateTask to the UI thread and hand it this view. updateFields only
 * copies numbers from a fields packet into plain fields. The public static getters expose those
 * TextViews and numbers to that task, so the view and the task share this state. Only
 * updateRealTime sets the stored reference price, so it stays at its default 0 until
 * updateRealTime has run once.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteFieldsPacket;
import com.wellebex.bondfairy.dhzq.R;

import unnamed.StockInfoUpdateTask;

public class ColligateStockInfoView extends LinearLayout {

	private TextView currentAmountValue;
	private TextView traysValue;
	private TextView outerPlateValue;
	private TextView earningsRatioValue;
	private TextView shareCountValue;
	private TextView floatShareValue;
	private TextView orderRateValue;
	private TextView incomeValue;
	private TextView netAssetValue;
	private TextView volumeRateValue;
	private TextView dailyLimitValue;// 涨停
	private TextView limitDownValue;// 跌停
	private TextView amplitudeValue;
	private TextView diffValue;

	/**
	 * Holds the reference price passed to updateRealTime, not a price read from the packet.
	 */
	private float referencePrice;
	/**
	 * These numbers are written only by updateFields and read only through the static getters
	 * below. Until a fields packet arrives, each keeps its Java default of zero.
	 */
	private long fiveDayVol;
	private float downLimit;
	private float upLimit;
	private float capitalizationPassA;
	private float currentQuarter;
	private float capitalizationTotal;
	private float financePerIncome;
	private float financePerAssets;

	public ColligateStockInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflating with this view as root attaches the layout's children to it, which must happen
		// before bindViews can find them by id.
		inflate(getContext(), R.layout.quote_colligate_stockinfo_view, this);
		bindViews();
	}

	private void bindViews() {
		currentAmountValue = (TextView) findViewById(R.id.TV_current_amount_value);
		traysValue = (TextView) findViewById(R.id.TV_trays_value);
		outerPlateValue = (TextView) findViewById(R.id.TV_outerplate_value);
		earningsRatioValue = (TextView) findViewById(R.id.TV_earnings_atio_value);
		shareCountValue = (TextView) findViewById(R.id.TV_guben_value);
		floatShareValue = (TextView) findViewById(R.id.TV_liutong_value);
		orderRateValue = (TextView) findViewById(R.id.TV_order_rate_value);
		incomeValue = (TextView) findViewById(R.id.TV_shouyi_value);
		netAssetValue = (TextView) findViewById(R.id.TV_jingzi_value);
		volumeRateValue = (TextView) findViewById(R.id.TV_volume_rate_value);
		dailyLimitValue = (TextView) findViewById(R.id.TV_dailylimit_value);
		limitDownValue = (TextView) findViewById(R.id.TV_limitdown_value);
		amplitudeValue = (TextView) findViewById(R.id.TV_zhenfu_value);
		diffValue = (TextView) findViewById(R.id.TV_weicha_value);
	}

	// Static accessors used by the update task
	public static TextView getOrderRateValue(ColligateStockInfoView view) {
		return view.orderRateValue;
	}

	public static TextView getDiffValue(ColligateStockInfoView view) {
		return view.diffValue;
	}

	public static TextView getCurrentAmountValue(ColligateStockInfoView view) {
		return view.currentAmountValue;
	}

	public static long getFiveDayVol(ColligateStockInfoView view) {
		return view.fiveDayVol;
	}

	public static TextView getVolumeRateValue(ColligateStockInfoView view) {
		return view.volumeRateValue;
	}

	public static float getFinancePerIncome(ColligateStockInfoView view) {
		return view.financePerIncome;
	}

	public static float getCurrentQuarter(ColligateStockInfoView view) {
		return view.currentQuarter;
	}

	public static TextView getEarningsRatioValue(ColligateStockInfoView view) {
		return view.earningsRatioValue;
	}

	public static float getReferencePrice(ColligateStockInfoView view) {
		return view.referencePrice;
	}

	public static TextView getAmplitudeValue(ColligateStockInfoView view) {
		return view.amplitudeValue;
	}

	public static TextView getDailyLimitValue(ColligateStockInfoView view) {
		return view.dailyLimitValue;
	}

	public static TextView getLimitDownValue(ColligateStockInfoView view) {
		return view.limitDownValue;
	}

	public static float getUpLimit(ColligateStockInfoView view) {
		return view.upLimit;
	}

	public static float getDownLimit(ColligateStockInfoView view) {
		return view.downLimit;
	}

	public static TextView getOuterPlateValue(ColligateStockInfoView view) {
		return view.outerPlateValue;
	}

	public static TextView getTraysValue(ColligateStockInfoView view) {
		return view.traysValue;
	}

	public static float getCapitalizationTotal(ColligateStockInfoView view) {
		return view.capitalizationTotal;
	}

	public static TextView getShareCountValue(ColligateStockInfoView view) {
		return view.shareCountValue;
	}

	public static float getCapitalizationPassA(ColligateStockInfoView view) {
		return view.capitalizationPassA;
	}

	public static TextView getFloatShareValue(ColligateStockInfoView view) {
		return view.floatShareValue;
	}

	public static TextView getIncomeValue(ColligateStockInfoView view) {
		return view.incomeValue;
	}

	public static float getFinancePerAssets(ColligateStockInfoView view) {
		return view.financePerAssets;
	}

	public static TextView getNetAssetValue(ColligateStockInfoView view) {
		return view.netAssetValue;
	}

	/**
	 * The reference price is stored before posting so that it is already in place when the posted task runs
	 * on the UI thread.
	 */
	public void updateRealTime(final QuoteRealTimePacket realTimePacket,
			final float referencePrice) {
		this.referencePrice = referencePrice;
		// post queues the task on this view's message queue, so the TextViews are written on the
		// UI thread whichever thread delivered the packet.
		post(new StockInfoUpdateTask(this, realTimePacket));
	}

	/**
	 * Pushed packets reuse the last reference price passed to updateRealTime.
	 */
	public void updateAuto(QuoteRtdAutoPacket autoPacket) {
		// The same task type as in updateRealTime is used, built here from the pushed packet.
		post(new StockInfoUpdateTask(this, autoPacket));
	}

	/**
	 * Only stores values: it posts nothing and touches no TextView, so nothing on screen changes
	 * from this call alone.
	 */
	public void updateFields(QuoteFieldsPacket fieldsPakcet) {
		upLimit = fieldsPakcet.getUpLimit();
		downLimit = fieldsPakcet.getDownLimit();
		// Both capitalization figures are scaled by 10000 when stored; a packet value of 12.5 is
		// kept as 125000.0.
		capitalizationTotal = 10000.0F * fieldsPakcet.getCapitalizationTotal();
		financePerIncome = fieldsPakcet.getFinancePerIncome();
		capitalizationPassA = 10000.0F * fieldsPakcet.getCapitalizationPassA();
		// Five-day volume is kept as a long, unscaled, unlike the two capitalization values.
		fiveDayVol = fieldsPakcet.getFiveDayVol();
		financePerAssets = fieldsPakcet.getFinancePerAssets();
		currentQuarter = fieldsPakcet.getCurrentQuarter();
	}
}
