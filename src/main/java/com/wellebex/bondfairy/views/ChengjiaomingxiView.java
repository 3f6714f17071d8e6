/*
 * Draws a table of individual trades on a canvas. Rows come either from real-time packets through
 * addPacket or from tick data that postTickData hands to the main thread. Each row becomes a
 * TimeInfo holding time, price, volume and their colours, and trimItems drops the oldest rows
 * beyond what the height can show. onDraw scales line bitmaps into a grid, then fills columns top
 * to bottom starting at scrollOffset. setDisplayMode must run before drawing because its column
 * count divides the width, and setCode supplies the codeInfo and trading sessions that addPacket
 * relies on.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTickInterface;
import com.wellebex.armo.sdk.common.busi.tool.QuoteTool;
import com.wellebex.bondfairy.dhzq.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChengjiaomingxiGestureListener;
import unnamed.QuoteTableHelper;
import unnamed.ShortStepListener;
import unnamed.TickDataTask;
import unnamed.TimeInfo;

/**
 * 成交明细View
 * 包括表格
 */
public class ChengjiaomingxiView extends View {
	/**
	 * After createLineBitmap, lineBitmap holds the scaled row line; gridSourceBitmap is kept so
	 * the next draw can recycle it.
	 */
	private Bitmap lineBitmap;
	private Bitmap gridSourceBitmap, gridBitmap;
	private Bitmap scaledLineBitmap;
	
	private final int maxItems = 16;
	private final int pageSize=5;
	
	//当前Touch事件是否被处理
	private boolean touchHandled;

	//显示到第几条数据
	private int scrollOffset;
	//是否正在滚动
	private boolean scrolling;
	
	
	/**
	 * columnCount is the number of side-by-side table columns, and cellCount is the number of
	 * slots each column's width is split into. Both stay 0 until setDisplayMode sets them.
	 */
	private int columnCount;
	private int cellCount;
	
	private float basePrice;
	private Context context=null;
	private CodeInfo codeInfo=null;
	
	
	private byte displayMode;
	
	private GestureDetector gestureDetector;
	
	//可见的条数
	private int visibleCount=50;
	private int textSize=14;
	private int textHeight=0;
	private float numberWidth=0;
	private int rowHeight=0;
	private float lastPrice=0;
	private float sellPrice=0;
	
	private List<SecuTypeTime> sessionTimes = null; 
	
	private List<TimeInfo> items=null;

    /**
     * Read as a stack by restoreLast and rollback; getHistory hands out the list itself.
     */
    private List<Short> history=new ArrayList<Short>();
    
    /**
     * Cumulative deal amount from the last packet handled; a packet with the same total counts as
     * a repeat and is ignored.
     */
    private long lastDealAmount;
    
    private ShortStepListener callback;
    
	public ChengjiaomingxiView(Context context) {
		super(context);	
		this.context=context;
		init();
	}
	public ChengjiaomingxiView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context=context;
		init();
	}

	public static float setLastPrice(ChengjiaomingxiView view, float price) {
		view.lastPrice = price;
		return price;
	}

	public static int pickColorFor(ChengjiaomingxiView view, float price, float std) {
		return view.pickColor(price, std);
	}

	public static List getHistory(ChengjiaomingxiView view) {
		return view.history;
	}

	public static boolean setTouchHandled(ChengjiaomingxiView view, boolean handled) {
		view.touchHandled = handled;
		return handled;
	}

	public static float setSellPrice(ChengjiaomingxiView view, float price) {
		view.sellPrice = price;
		return price;
	}

	public static boolean isTouchHandled(ChengjiaomingxiView view) {
		return view.touchHandled;
	}

	public static boolean isScrolling(ChengjiaomingxiView view) {
		return view.scrolling;
	}

	public static boolean setScrolling(ChengjiaomingxiView view, boolean scrolling) {
		view.scrolling = scrolling;
		return scrolling;
	}

	public static CodeInfo getCodeInfo(ChengjiaomingxiView view) {
		return view.codeInfo;
	}

	public static List getItems(ChengjiaomingxiView view) {
		return view.items;
	}

	public static int getVisibleCount(ChengjiaomingxiView view) {
		return view.visibleCount;
	}

	public static float getSellPrice(ChengjiaomingxiView view) {
		return view.sellPrice;
	}

	public static float getLastPrice(ChengjiaomingxiView view) {
		return view.lastPrice;
	}

	public static float getBasePrice(ChengjiaomingxiView view) {
		return view.basePrice;
	}
	
	private void init() {
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(false);
		
		gestureDetector = new GestureDetector(new ChengjiaomingxiGestureListener(this));
		items = new ArrayList<TimeInfo>();
		textSize = getResources().getDimensionPixelSize(R.dimen.mingxi_text_size);
		textHeight = context.getResources().getDimensionPixelSize(R.dimen.mingxi_text_size);
		// Row height is the text size plus 10 pixels and is set only here, so textHeight reloaded
		// in onDraw does not change it.
		rowHeight = textHeight + 10;
	}
	
	/**
	 * 根据价格判断颜色
	 */
	private int pickColor(float price, float std){
		// Prices below std get the first colour; equal or higher prices get the second.
		if(price<std){
			return 0xFF17E100;
		}
		else{
			return 0xFFFF1717;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	//根据控件大小裁剪多余的数据
	private void trimItems(){
		// Not laid out yet (its page was never shown): the capacity is unknown, so nothing is dropped.
		if(getHeight() == 0){
			return;
		}
		// Example: 600 pixels of inner height, 40-pixel rows and 2 columns give 15 rows per column
		// and a capacity of 30; with 35 items, the five oldest are removed from the front.
		visibleCount=(getHeight()- getPaddingTop()-getPaddingBottom())/rowHeight * columnCount;
		int overflow=items.size()-visibleCount;
		for(int i = 0; i<overflow; i++){
			items.remove(0);
		}
	}
    
	private Bitmap createLineBitmap(){
		if(lineBitmap != null){
			lineBitmap.recycle();
		}
		
		lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_line);
		scaledLineBitmap = Bitmap.createScaledBitmap(lineBitmap, getWidth()-getPaddingLeft()-getPaddingRight(), lineBitmap.getHeight(), true);
		// onDraw keeps only the scaled copy in lineBitmap, so the decoded source is recycled here.
		if(scaledLineBitmap != lineBitmap){
			lineBitmap.recycle();
		}
		return scaledLineBitmap;
	}
	
	private Bitmap createGridBitmap(){
		if(gridBitmap != null){
			gridBitmap.recycle();
		}
		
		if(gridSourceBitmap != null){
			gridSourceBitmap.recycle();
		}
		
		gridSourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_line1);
		// The vertical line is stretched to the full table height, rowHeight times the rows per
		// column.
		gridBitmap = Bitmap.createScaledBitmap(gridSourceBitmap, gridSourceBitmap.getWidth(), rowHeight*(visibleCount/columnCount), true);
		return gridBitmap;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		trimItems();
		if(items == null || items.size() == 0){
			//没有数据
			return;
		}
		//外围总宽度
		int width = getWidth();
		int height=getHeight();
		//外围减去padding后的宽度
		int innerWidth = width-getPaddingLeft()-getPaddingRight();
		//外围减去padding后的高度
		@SuppressWarnings("unused")
		int innerHeight=height-getPaddingTop()-getPaddingBottom();
		//画表格线
		int mleft=0;
		int mtop=0;
		
		mleft+=getPaddingLeft();
		mtop+=getPaddingTop();
		//每个宫格的宽度
		int cellWidth = innerWidth/columnCount;
		
		// Reloads numberWidth and textHeight; numberWidth is overwritten below, so only textHeight
		// from here reaches the text offset.
		loadTextMetrics();
		
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(QuoteTableHelper.colorDarkGray);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		
		lineBitmap = createLineBitmap();
		// Draws one horizontal line between each pair of rows; the loop after it draws one
		// vertical line between each pair of columns.
		for(int i = 1; i<visibleCount/columnCount; i ++){
			canvas.drawBitmap(lineBitmap, mleft, mtop+rowHeight*i, paint);
		}

		paint.setPathEffect(null);
		
		gridBitmap = createGridBitmap();
		for(int i = 1; i<columnCount; i++){
			canvas.drawBitmap(gridBitmap, mleft+cellWidth*i, mtop, paint);
		}
		paint.setAntiAlias(true);
		int rowOffset = 0;
		int deltaV=(rowHeight-textHeight)/2;
		int vCount = visibleCount/columnCount;
		
		// Each column is split into cellCount slots after a 10-pixel margin; e.g. a 540-pixel cell
		// with 3 slots gives 176, computed in integers.
		numberWidth = (cellWidth-10)/cellCount;
		
		int criticalY = vCount;
		
		// Rows fill one column top to bottom, then move right: with 15 rows per column, index 15
		// shifts mleft by one cellWidth and restarts at the top.
		for(int i=0;i<visibleCount;i++){
			if(i >= criticalY){
				criticalY += vCount;
				mleft += cellWidth;
				rowOffset = 0;
			}
			
			paint.setTextAlign(Paint.Align.LEFT);
			
			if(scrollOffset + i >= items.size()){
				break;
			}
			
			TimeInfo item = items.get(scrollOffset + i);
			
			if(displayMode == 0x02){
				paint.setColor(Color.WHITE);

				paint.setTextAlign(Paint.Align.LEFT);
				//时间宽度
				float twidth = paint.measureText(item.getTime());
				float firstColX = 0;
				if(twidth > numberWidth){
					firstColX = twidth + 3;
				}else{
					firstColX = numberWidth;
				}
				//时间
				canvas.drawText(item.getTime(), mleft + 0, mtop+rowOffset + rowHeight - deltaV, paint);
				
				int priceX = 0 + (int)firstColX;
				paint.setColor(item.getPriceColor());
				paint.setTextAlign(Paint.Align.LEFT);
				//成交价格
				float datawidth = paint.measureText(item.getPrice());
				float secondColX = 0;	
				if(datawidth > numberWidth){
					secondColX = datawidth + 3;
				}else{
					secondColX = numberWidth;
				}
				canvas.drawText(item.getPrice(), mleft + priceX, mtop+rowOffset + rowHeight - deltaV, paint);
				
				//成交量右对齐的位置
				int volumeX = (int)numberWidth*2 + priceX;
				String cjmc = item.getVolume();
				// Shortens the volume only when the price spilled past its slot by cha. As many
				// characters are kept as fit, at the average character width, in the room left
				// (numberWidth - cha) less the room for "...".
				if(secondColX > numberWidth){
					float cha = secondColX - numberWidth;
					float rw = paint.measureText(cjmc);
					if(rw > numberWidth-cha){
						//成交量过长时截断并加省略号
						float zk = rw/cjmc.length();
						int counts = Math.max(0, (int)((numberWidth - cha - paint.measureText("..."))/zk));
						
						cjmc = cjmc.substring(0, counts) + "...";
					}
				}
				paint.setColor(item.getVolumeColor());
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(cjmc, mleft + volumeX, mtop+rowOffset + rowHeight - deltaV, paint);
				
				rowOffset+=rowHeight;
			}else if(displayMode == 0x01){
				// In mode 1, rows whose isVisible() is true draw as a full-width band with the
				// time centred; other rows show the price at the left and the volume right-aligned
				// at the end of two slots.
				if(item.isVisible()){
					paint.setColor(getResources().getColor(R.color.indexbar_marqueen_bg));
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(mleft, mtop+rowOffset , mleft+cellWidth, mtop + rowOffset + rowHeight, paint);
					paint.setColor(Color.WHITE);
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawText(item.getTime(), mleft+(cellWidth/2), mtop+rowOffset + rowHeight - deltaV, paint);
					rowOffset+=rowHeight;
				}else{
					int size=0;
					paint.setColor(item.getPriceColor());
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(item.getPrice(), mleft+0, mtop+rowOffset + rowHeight - deltaV, paint);
					size=0+((int)numberWidth*2);  
					paint.setColor(item.getVolumeColor());
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(item.getVolume(), mleft+size, mtop+rowOffset + rowHeight - deltaV, paint);
					rowOffset+=rowHeight;
				}
			}
		}
	}
	
	/**
	 * 初始化字体值
	 */
	private void loadTextMetrics(){
		numberWidth=context.getResources().getDimensionPixelSize(R.dimen.fenshidata_numwidth);
		textHeight=context.getResources().getDimensionPixelSize(R.dimen.fenshidata_fontheight);
	}
	
	//设置当前版式
	public void setDisplayMode(byte displayMode) {
		this.displayMode = displayMode;
		// Mode 2 gives 2 columns of 3 slots and mode 1 gives 3 columns of 2 slots. Mode 3 is
		// stored as 4, which matches neither branch in onDraw, so only the grid is drawn. Other
		// values keep the previous counts.
		if(displayMode == 2){
			columnCount = 2;
			cellCount = 3;
		}else if(displayMode == 1){
			columnCount = 3;
			cellCount = 2;
		}else if(displayMode == 3){
			this.displayMode = 4;
			columnCount = 1;
			cellCount = 3;
		}
	}

	
	public void setVisibleCount(int count) {
		this.visibleCount = count;
	}
	
	/**
	 * 设置代码及交易时段
	 */
	public void setCode(CodeInfo code, float priceStd) {
		if(code == null) return;
		this.codeInfo=code;
		
		List<SecuTypeTime> times = QuoteSimpleInitPacket.getInstance()
				.getOpenCloseTime(codeInfo.getCodeType());
		// When the code type has no session data, two fallback sessions given in minutes of the
		// day are used.
		if(times == null || times.size() == 0){
			times = new ArrayList<SecuTypeTime>();
			times.add(new SecuTypeTime((short)570, (short)690));
			times.add(new SecuTypeTime((short)780, (short)900));
			
		}
	
		sessionTimes = new ArrayList<SecuTypeTime>();
		
		// Each session is copied into a new SecuTypeTime, so this view owns its list and entries.
		for(int i=0; i<times.size(); i++){
			SecuTypeTime e = times.get(i);
			sessionTimes.add(new SecuTypeTime(e.getOpenTime(), e.getCloseTime()));
		}
		
		this.basePrice = priceStd;
	}
    
    
    /**
     * 以最后一条历史记录回调
     */
    public void restoreLast(){
    	if(callback != null && history.size() > 0){
    		callback.onDecrease(history.get(history.size()-1));
    	}
    }
    
    /**
     * 回调倒数第二条历史记录，并移除最后两条
     */
    public void rollback(){
    	// Needs at least two entries: it reports the second from the top and pops the top two;
    	// e.g. [3, 5, 8] calls onIncrease(5) and leaves [3].
    	if(callback != null && history.size() > 1){
    		callback.onIncrease(history.get(history.size()-2));
    		//移除倒数第1，2条
    		history.remove(history.size()-1);
    		history.remove(history.size()-1);
    	}
    }
    

	/**
	 * 添加实时行情包中的成交数据
	 */
	public void addPacket(QuoteRtdAutoPacket packet){
		if(packet == null || lastDealAmount == packet.getTotalDealAmount()){
			return;
		}
		
		int perHand=QuoteTool.getDefaultHand(codeInfo);

		// Volume counts whole lots: a current of 2500 with 100 per lot gives "25". A trade under
		// one lot adds no row but still updates the prices below.
		if ((packet.getCurrent() / perHand) > 0) {
			int time = toTradingMinute(packet.getMinute());
			String cjl = String.valueOf(packet.getCurrent() / perHand);

			// Compared against the previous packet's prices, since lastPrice and sellPrice change
			// only after the row is built. With no sell price yet, the first colour stays. The
			// second colour applies with no previous price or at or above the sell price. At or
			// below the previous price the first colour stays; otherwise pickColor compares with
			// the buy price.
			int volumeColor = 0xFF17E100;
			if (sellPrice != 0) {
				//尚无上一笔成交价时
				if (lastPrice == 0) {
					volumeColor = 0xFFFF1717;
				}else if(packet.getNewPrice() >= sellPrice){
					volumeColor = 0xFFFF1717;
				}else if(packet.getNewPrice() <= lastPrice){
					//保持原样
				} else {
					volumeColor = pickColor(packet.getNewPrice(), packet.getBuyPrice());
				}
			}

			int color=QuoteTableHelper.pickValueColor(packet.getNewPrice(), basePrice);
			
			TimeInfo item=new TimeInfo(time,packet.getNewPriceStr(),cjl, volumeColor, color);
			items.add(item);
		}

		if(packet.getCurrent() > 0){
			lastPrice = packet.getNewPrice();
			sellPrice = packet.getSellPrice1();
		}
		
		lastDealAmount = packet.getTotalDealAmount();

		trimItems();
		
		invalidate();
	}
	/**
	 * 把从tick中解析出的数据添加进来
	 */
	public void postTickData(final QuoteTickInterface packet, boolean isHistory){
		// Runs on the main thread's queue, so items changes happen on the UI thread, in turn with the
		// pushes, whether or not the view is attached yet (View.post would wait for that).
		new Handler(Looper.getMainLooper()).post(new TickDataTask(this, packet, isHistory));
	}
	
	/**
	 * 把时间转化成0-1440之间的交易时间
	 */
	public int toTradingMinute(int time) {
		// The input is treated as 1-based; after the shift, -1 for market 4096 maps to a fixed
		// minute.
		time=time-1;
				
		int result=0;
		
		if(-1==time&&4096==codeInfo.getMarket()){
			result=565;
		}else if(sessionTimes != null){
			// Uses up each session's length until the offset fits. With the fallback sessions,
			// input 151 becomes 150, overruns the first session (570 + 150 > 690), leaves 30 and
			// maps to 780 + 30 = 810. An offset past every session returns 0.
			int remaining = time;
			int sectionLen = 0;
			for(int i=0; i<sessionTimes.size(); i++){
				SecuTypeTime e = sessionTimes.get(i);
				sectionLen = e.getCloseTime() - e.getOpenTime();
				if(e.getOpenTime()+remaining > e.getCloseTime()){
					remaining-=sectionLen;
					continue;
				}
				result += e.getOpenTime()+remaining;
				break;
			}
			
			// Negative results wrap into the previous day, e.g. -30 becomes 1410, before % 1440
			// limits the range.
			if(result < 0){
				result = 1440 + result;
			}
			
			result = result % 1440;
		}

		return result;
	}
}
