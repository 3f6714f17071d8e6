/*
 * Shows a five-level buy and sell table and keeps it current from quote packets. The constructor
 * inflates the layout, attaches one shared FivePriceClickListener to all ten rows, and sets every
 * price and amount TextView to "--". updateRealTime saves the reference price and posts a
 * FivePriceUpdater to the UI thread, and updateAuto goes through the same path with the saved
 * price. The static getters give the listener and the updater the text views, context, callback,
 * reference price and colour helper. This view therefore holds the state that both of them work
 * on.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.bondfairy.dhzq.R;

import unnamed.FivePriceClickListener;
import unnamed.FivePriceUpdater;
import unnamed.PriceClickCallback;
import unnamed.QuoteTableHelper;

public class FivePriceInfoView extends LinearLayout {
	// 买卖一 价格
	private TextView buy1PriceTv;
	private TextView buy2PriceTv;
	private TextView buy3PriceTv;
	private TextView buy4PriceTv;
	private TextView buy5PriceTv;
	private TextView sell1PriceTv;
	private TextView sell2PriceTv;
	private TextView sell3PriceTv;
	private TextView sell4PriceTv;
	private TextView sell5PriceTv;

	// 买卖一 委托量
	private TextView buy1AmountTv;
	private TextView buy2AmountTv;
	private TextView buy3AmountTv;
	private TextView buy4AmountTv;
	private TextView buy5AmountTv;
	private TextView sell1AmountTv;
	private TextView sell2AmountTv;
	private TextView sell3AmountTv;
	private TextView sell4AmountTv;
	private TextView sell5AmountTv;

	private PriceClickCallback callback;
	private Context viewContext;

	/**
	 * Stays 0 until the first updateRealTime call, so a pushed packet that arrives before it is
	 * handled with a reference price of 0.
	 */
	private float referencePrice;


	/**
	 * Delegates to colorForChange, passing the colour flag as the third argument.
	 */
	private int computeColor(float value, float referencePrice) {
		return QuoteTableHelper.colorForChange(value, referencePrice, isColorEnabled());
	}

	public FivePriceInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.viewContext = context;
        initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.trade_five_sellbuy_table, this);
		bindViews();
	}

	private void bindViews() {
		bindRowClickListener(R.id.sell5_tr);
		bindRowClickListener(R.id.sell4_tr);
		bindRowClickListener(R.id.sell3_tr);
		bindRowClickListener(R.id.sell2_tr);
		bindRowClickListener(R.id.sell1_tr);

		bindRowClickListener(R.id.buy1_tr);
		bindRowClickListener(R.id.buy2_tr);
		bindRowClickListener(R.id.buy3_tr);
		bindRowClickListener(R.id.buy4_tr);
		bindRowClickListener(R.id.buy5_tr);

		// The casts assume each id names a TextView in the inflated layout.
		buy1PriceTv = (TextView) findViewById(R.id.buy1_price_tv);
		// All five buy price views carry tag 2 and all five sell price views carry tag 1, so code
		// that reads the tag can tell the two sides apart.
		buy1PriceTv.setTag(Integer.valueOf(2));
		buy2PriceTv = (TextView) findViewById(R.id.buy2_price_tv);
		buy2PriceTv.setTag(Integer.valueOf(2));
		buy3PriceTv = (TextView) findViewById(R.id.buy3_price_tv);
		buy3PriceTv.setTag(Integer.valueOf(2));
		buy4PriceTv = (TextView) findViewById(R.id.buy4_price_tv);
		buy4PriceTv.setTag(Integer.valueOf(2));
		buy5PriceTv = (TextView) findViewById(R.id.buy5_price_tv);
		buy5PriceTv.setTag(Integer.valueOf(2));

		buy1PriceTv.setText("--");
		buy2PriceTv.setText("--");
		buy3PriceTv.setText("--");
		buy4PriceTv.setText("--");
		buy5PriceTv.setText("--");

		sell1PriceTv = (TextView) findViewById(R.id.sell1_price_tv);
		sell1PriceTv.setTag(Integer.valueOf(1));
		sell2PriceTv = (TextView) findViewById(R.id.sell2_price_tv);
		sell2PriceTv.setTag(Integer.valueOf(1));
		sell3PriceTv = (TextView) findViewById(R.id.sell3_price_tv);
		sell3PriceTv.setTag(Integer.valueOf(1));
		sell4PriceTv = (TextView) findViewById(R.id.sell4_price_tv);
		sell4PriceTv.setTag(Integer.valueOf(1));
		sell5PriceTv = (TextView) findViewById(R.id.sell5_price_tv);
		sell5PriceTv.setTag(Integer.valueOf(1));
		sell1PriceTv.setText("--");
		sell2PriceTv.setText("--");
		sell3PriceTv.setText("--");
		sell4PriceTv.setText("--");
		sell5PriceTv.setText("--");

		buy1AmountTv = (TextView) findViewById(R.id.buy1_amount_tv);
		buy2AmountTv = (TextView) findViewById(R.id.buy2_amount_tv);
		buy3AmountTv = (TextView) findViewById(R.id.buy3_amount_tv);
		buy4AmountTv = (TextView) findViewById(R.id.buy4_amount_tv);
		buy5AmountTv = (TextView) findViewById(R.id.buy5_amount_tv);

		buy1AmountTv.setText("--");
		buy2AmountTv.setText("--");
		buy3AmountTv.setText("--");
		buy4AmountTv.setText("--");
		buy5AmountTv.setText("--");

		sell1AmountTv = (TextView) findViewById(R.id.sell1_amount_tv);
		sell2AmountTv = (TextView) findViewById(R.id.sell2_amount_tv);
		sell3AmountTv = (TextView) findViewById(R.id.sell3_amount_tv);
		sell4AmountTv = (TextView) findViewById(R.id.sell4_amount_tv);
		sell5AmountTv = (TextView) findViewById(R.id.sell5_amount_tv);
		sell1AmountTv.setText("--");
		sell2AmountTv.setText("--");
		sell3AmountTv.setText("--");
		sell4AmountTv.setText("--");
		sell5AmountTv.setText("--");

	}

	/**
	 * Field initializers run before the constructor body, so this single listener, shared by all
	 * ten rows, already exists when the constructor reaches bindViews.
	 */
	private OnClickListener rowClickListener = new FivePriceClickListener(this);

	/**
	 * findViewById returns null for an id absent from the layout, and setOnClickListener would
	 * then throw.
	 */
	private void bindRowClickListener(int id) {
		findViewById(id).setOnClickListener(rowClickListener);
	}

	// Static accessors used by the click listener and the update task
	public static int computeColorFor(FivePriceInfoView view, float value, float referencePrice) {
		return view.computeColor(value, referencePrice);
	}

	public static PriceClickCallback getCallback(FivePriceInfoView view) {
		return view.callback;
	}

	public static TextView getBuy1PriceTv(FivePriceInfoView view) {
		return view.buy1PriceTv;
	}

	public static TextView getBuy2PriceTv(FivePriceInfoView view) {
		return view.buy2PriceTv;
	}

	public static TextView getBuy3PriceTv(FivePriceInfoView view) {
		return view.buy3PriceTv;
	}

	public static TextView getBuy4PriceTv(FivePriceInfoView view) {
		return view.buy4PriceTv;
	}

	public static TextView getBuy5PriceTv(FivePriceInfoView view) {
		return view.buy5PriceTv;
	}

	public static TextView getSell1PriceTv(FivePriceInfoView view) {
		return view.sell1PriceTv;
	}

	public static TextView getSell2PriceTv(FivePriceInfoView view) {
		return view.sell2PriceTv;
	}

	public static TextView getSell3PriceTv(FivePriceInfoView view) {
		return view.sell3PriceTv;
	}

	public static TextView getSell4PriceTv(FivePriceInfoView view) {
		return view.sell4PriceTv;
	}

	public static TextView getSell5PriceTv(FivePriceInfoView view) {
		return view.sell5PriceTv;
	}

	public static float getReferencePrice(FivePriceInfoView view) {
		return view.referencePrice;
	}

	/**
	 * Returns the context given to the constructor, kept in its own field next to getContext().
	 */
	public static Context getViewContext(FivePriceInfoView view) {
		return view.viewContext;
	}

	public static TextView getBuy1AmountTv(FivePriceInfoView view) {
		return view.buy1AmountTv;
	}

	public static TextView getBuy2AmountTv(FivePriceInfoView view) {
		return view.buy2AmountTv;
	}

	public static TextView getBuy3AmountTv(FivePriceInfoView view) {
		return view.buy3AmountTv;
	}

	public static TextView getBuy4AmountTv(FivePriceInfoView view) {
		return view.buy4AmountTv;
	}

	public static TextView getBuy5AmountTv(FivePriceInfoView view) {
		return view.buy5AmountTv;
	}

	public static TextView getSell1AmountTv(FivePriceInfoView view) {
		return view.sell1AmountTv;
	}

	public static TextView getSell2AmountTv(FivePriceInfoView view) {
		return view.sell2AmountTv;
	}

	public static TextView getSell3AmountTv(FivePriceInfoView view) {
		return view.sell3AmountTv;
	}

	public static TextView getSell4AmountTv(FivePriceInfoView view) {
		return view.sell4AmountTv;
	}

	public static TextView getSell5AmountTv(FivePriceInfoView view) {
		return view.sell5AmountTv;
	}

	public void updateRealTime(QuoteRealTimePacket realTimePacket,
			float referencePrice) {
		this.referencePrice = referencePrice;
		// The reference price is stored before posting, so it is already in place when the updater
		// runs on the UI thread with this view and packet.
		post(new FivePriceUpdater(this, realTimePacket));
	}

	public void updateAuto(QuoteRtdAutoPacket autoPacket) {
		// A QuoteRtdAutoPacket is accepted where a QuoteRealTimePacket is expected, so it goes
		// through the same updater. Passing the stored reference price back in leaves that price
		// unchanged.
		updateRealTime(autoPacket, referencePrice);
	}

	/**
	 * The flag starts true and has no setter, so in this class it is always true.
	 */
	public boolean isColorEnabled() { return enabled; }
    private boolean enabled = true;
}
