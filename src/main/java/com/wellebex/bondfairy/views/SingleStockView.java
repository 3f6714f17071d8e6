/*
 * Shows one security: a header with name, code, price and change, plus a swipeable pager of four
 * chart and detail pages with a dot indicator. setStock records the code, picks the price format
 * and sends an initial info query whose replies go to quoteListener; subscribeQuotes, reached
 * through refreshQuotes, then asks for realtime, K-line and tick data and subscribes to pushes.
 * The listener and handler objects are built with this view and use the static getters and setters
 * to read and update lastClose, period, dataLoaded and the child pages. updateRealTime redraws the
 * header from each realtime packet against the stored lastClose.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.interfaces.net.NetworkListener;
import com.wellebex.bondfairy.dhzq.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DetailPageOpener;
import unnamed.IndexChangeHandler;
import unnamed.KLineCallback;
import unnamed.NetworkErrorHandler;
import unnamed.QuoteRequests;
import unnamed.QuoteTableHelper;
import unnamed.StockPageChangeListener;
import unnamed.StockRealtimeListener;
import unnamed.StockResponseHandler;
import unnamed.StockTouchListener;
import unnamed.ViewPagerAdapter;

/**
 * 股票信息控制类
 */
public class SingleStockView extends LinearLayout {
	
	private TextView nameView;
	private TextView codeView;
	
	private TextView changeView;
	private TextView changePercentView;
	private TextView priceView;

	private Button detailButton;
	
	private ColligateView colligateView;
	private FenshiMainView fenshiView;
	private KLineMainView klineView;
	private ChengjiaomingxiView dealDetailView;
	
	private CodeInfo codeInfo;
	private float lastClose;
	private DecimalFormat priceFormat;
	private DecimalFormat percentFormat;
	/**
	 * Passed to queryKline on every subscribeQuotes call; setPeriod changes it for the next
	 * request only, nothing here re-sends automatically.
	 */
	private short period = 16;
	private boolean dataLoaded = false;
	
	private BondViewPager pager;
	private PointsView pointsView;
	
	/**
	 * These field initializers run before the constructor body, so all listeners are non-null by
	 * the time initViews registers them.
	 */
	View.OnClickListener detailClickListener = new DetailPageOpener( this);
	
	private NetworkErrorHandler quoteListener = new StockResponseHandler( this);
	private NetworkListener networkListener = new StockRealtimeListener( this);

	private ViewPager.OnPageChangeListener pageChangeListener = new StockPageChangeListener( this);
	
	private KLineCallback chartListener = new IndexChangeHandler( this);
	private View.OnTouchListener touchListener = new StockTouchListener( this);
	

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public SingleStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}

	/**
	 * 初始化画面
	 */
	private void initViews(){
		inflate(getContext(), R.layout.single_stock, this);
		
		detailButton = (Button) findViewById(R.id.stock_detail_button);
		detailButton.setOnClickListener(detailClickListener);
		
		nameView = (TextView) findViewById(R.id.stock_name);
		codeView = (TextView) findViewById(R.id.stock_code);
		
		changeView = (TextView) findViewById(R.id.stock_updwon);
		changePercentView = (TextView) findViewById(R.id.stock_updown_persent);
		priceView = (TextView) findViewById(R.id.stock_new_price);
		
		pager = (BondViewPager) findViewById( R.id.single_stock_pager);
		pointsView = (PointsView) findViewById( R.id.single_stock_points);
		
		colligateView = new ColligateView( getContext());
		fenshiView = new FenshiMainView( getContext());
		klineView = new KLineMainView( getContext());
		dealDetailView = new ChengjiaomingxiView( getContext());
		
		// The K-line page reports through chartListener, which holds this view and so can reach
		// the other pages through the static getters.
		klineView.setListener( chartListener);
		
		// Page index follows list order (colligateView 0, fenshiView 1, klineView 2,
		// dealDetailView 3), and the dot indicator below is sized from the same adapter count, 4,
		// starting on page 0.
		List<View> list = new ArrayList<View>( 4);
		list.add( colligateView);
		list.add( fenshiView);
		list.add( klineView);
		list.add( dealDetailView);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		adapter.setViews( list);
		
		pager.setAdapter( adapter);
		pager.setOnPageChangeListener( pageChangeListener);
		
		pointsView.setPageCount( adapter.getCount());
		pointsView.setCurrentPage( 0);
		
		// The same 50 is passed to queryTickLimit in subscribeQuotes.
		dealDetailView.setVisibleCount(50);
		dealDetailView.setDisplayMode((byte)2)	;	
		
		pager.setOnTouchListener( touchListener);
		
		// Only the percent format is fixed here; priceFormat depends on the security and is
		// assigned in setStock.
		percentFormat = new DecimalFormat("0.00%");
		
	}
	
	/**
	 * 更新
	 * @param packet
	 */
	public void updateRealTime( QuoteRealTimePacket packet){
		
		// Requires setStock first, since priceFormat is only assigned there, and lastClose stored
		// through setLastClose. Example: lastClose 10.00, new price 9.50 gives updown -0.50 and
		// percent 0.50/10.00 = 0.05, printed as 5.00%; the percent is taken from the absolute
		// change, so a rise of the same size prints the same text and only the colour from
		// pickValueColor and the change text differ.
		float updown = packet.getNewPrice() - lastClose;
		
		int color = QuoteTableHelper.pickValueColor( packet.getNewPrice(), lastClose);
		
		changeView.setText(priceFormat.format(updown));
		changeView.setTextColor(color);
		
		float percent = Math.abs( updown)/ lastClose;
		changePercentView.setText( percentFormat.format( percent));
		changePercentView.setTextColor( color);
		
		priceView.setText(priceFormat.format( packet.getNewPrice()));
	}
	
	/**
	 * 设置显示的股票信息
	 * @param code 代码
	 * @param market 市场
	 * @param name 名称
	 */
	public void setStock( String code, int market, String name){
		nameView.setText( name);
		codeView.setText( code);
		// Built before the format lookup and the query, both of which need it; later requests in
		// subscribeQuotes reuse this same object.
		codeInfo = new CodeInfo( code, market);
		
		priceFormat = QuoteSimpleInitPacket.getDecimalFormat( codeInfo);
		QuoteRequests.querySimpleStockInfo( codeInfo, quoteListener);
	}
	
	// 发送请求
	private void subscribeQuotes(){
		// Each request routes its replies to quoteListener; the subscription also registers
		// networkListener for pushed updates.
		QuoteRequests.sendRealTimeCombo( codeInfo, quoteListener);
		QuoteRequests.queryKline( codeInfo, 0, (short)90, period, quoteListener);
		QuoteRequests.queryTickLimit( codeInfo, 50, quoteListener);
		QuoteRequests.subscribeQuote( codeInfo, networkListener, quoteListener);
	}

	
    public static boolean isDataLoaded( SingleStockView view){
    	return view.dataLoaded;
    }
	public static FenshiMainView getFenshiView( SingleStockView view){
		return view.fenshiView;
	}
	public static KLineMainView getKlineView( SingleStockView view){
		return view.klineView;
	}
	
	public static ChengjiaomingxiView getDealDetailView( SingleStockView view){
		return view.dealDetailView;
	}
	public static ColligateView getColligateView( SingleStockView view){
		return view.colligateView;
	}

	public static void refreshQuotes( SingleStockView view){
		view.subscribeQuotes();
	}
	
	public static float getLastClose( SingleStockView view){
		return view.lastClose;
	}
	public static PointsView getPointsView( SingleStockView view){
		return view.pointsView;
	}
	
	public static NetworkErrorHandler getQuoteListener( SingleStockView view){
		return view.quoteListener;
	}
	
	public static CodeInfo getCodeInfo( SingleStockView view){
		return view.codeInfo;
	}
	
	public static short getPeriod( SingleStockView view){
		return view.period;
	}
	
	/**
	 * These setters return the value they store, as a Java assignment expression does.
	 */
	public static float setLastClose( SingleStockView view, float value){
		return view.lastClose = value;
	}
	
	public static boolean setDataLoaded( SingleStockView view, boolean value){
		return view.dataLoaded = value;
	}
	
	public static short setPeriod( SingleStockView view, short period){
		return view.period = period;
	}
}
