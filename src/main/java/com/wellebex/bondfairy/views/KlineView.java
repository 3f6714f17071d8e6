/*
 * Draws a candlestick chart for one instrument, stacked top to bottom as a moving-average legend,
 * a price panel with candles and 5/10/30 average lines, a volume panel, one selectable indicator
 * panel and a date axis. onDraw splits the height and calls the painters in that order.
 * drawMainChart must run before the rest because it sets chartLeft, chartWidth, visibleCount and,
 * when it is -1, startIndex. Keys, trackball and pinches go through moveCursor, which shifts
 * cursorIndex, startIndex or candleWidth and asks for a redraw; the listener classes reach it
 * through the static access methods. While a cursor shows, each draw sends that bar's figures to
 * callbackHandler.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteKlinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.bondfairy.dhzq.R;

import java.text.DecimalFormat;

import unnamed.ColorTheme;
import unnamed.KlineAutoScroller;
import unnamed.KlineButtonListener;
import unnamed.KlineGestureListener;
import unnamed.QuoteTableHelper;
import unnamed.QuoteUtils;

/**
 * onDraw paints nothing until setData supplies a packet. The cursor price tag formats with
 * closeFormat, which only setCodeInfo assigns, so that call has to come before a cursor is drawn.
 * The legend and axis labels also format through codeInfo.
 */
public class KlineView extends View {

	public static final Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	public static final Typeface normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
	/**
	 * Shared by every panel painter during onDraw. Color, style, alignment and antialiasing carry
	 * over from one panel to the next, so a painter that leaves a property unset draws with
	 * whatever the previous painter set. drawKdj and drawRsi, for example, inherit the stroke
	 * style set in drawIndicatorPanel.
	 */
	Paint chartPaint = new Paint();
	private CodeInfo codeInfo;
	/**
	 * Holds the bars and their derived indicator series. Each drawing loop calls setIndex(i)
	 * before the getters that take no index, such as getOpenPrice or getMA, so those calls are
	 * tied to the row last set.
	 */
	private QuoteKlinePacket klinePacket;
	/**
	 * Vertical layout sizes read from dimension resources in initialize. topMargin is the strip
	 * holding the average legend above the price panel, amountGap is the space between the price
	 * and volume panels, and indicatorGap is the header strip at the top of the indicator panel
	 * where the indicator name and values are printed.
	 */
	private int topMargin;
	private int amountGap;
	private int indicatorGap;
	/**
	 * Panel heights are recomputed on every onDraw from the view height; addZoomButtons also
	 * recomputes indicatorHeight to place its buttons.
	 */
	private int mainChartHeight;
	private int indicatorHeight;
	private int volumeChartHeight;
	/**
	 * Full view width from the last onDraw. moveCursor caps zoom-in at one fifteenth of it, and
	 * isInIndicatorArea uses it as the indicator panel's width.
	 */
	private float viewWidth;
	/**
	 * The marker drawn at the cursor's close price. Its top-left corner and size are recorded when
	 * it is drawn so that isNearCursor can test touches against it.
	 */
	private Bitmap redPointBitmap;
	private float redPointX;
	private int redPointY;
	private int redPointWidth;
	private int redPointHeight;
	/** K线图 左边缘坐标*/
	private float chartLeft;
	/** K线图 宽度*/
	private float chartWidth;
	/** K线图 上边缘位置*/
	private int chartTop;
	/** 手*/
	private float handVolume;
	/** Candle body width in pixels; zoom steps by 2. */
	public int candleWidth = 5;
	/** First visible data index; -1 means recompute to show the latest data. */
	public int startIndex = -1;
	/**
	 * Number of candle slots that fit the price panel, width / (candleWidth + 1), set by
	 * drawMainChart. With a 600 px panel and candleWidth 5 it is 600 / 6 = 100. Every panel loops
	 * over this many bars from startIndex, so it must be set before the other painters run.
	 */
	private int visibleCount;
	/**
	 * Pixel x of the cursor's vertical line. It is written while the price panel is drawn and read
	 * afterwards by the date axis label and by isNearCursor.
	 */
	private float cursorX = 0.0F;
	private int textSize = 14;
	private GestureDetector gestureDetector;
	private Context context;
	/**
	 * Horizontal spacing unit for indicator headers: label columns sit at multiples of it, such as
	 * 5, 12 or 23 widths from the left. Its final value is the width of "0" at textSize.
	 */
	private float digitWidth;
	/**
	 * DecimalFormat patterns indexed by the instrument's count of decimal places, from none to
	 * three; setCodeInfo picks one of them.
	 */
	private static final String[] decimalPatterns = { "0", "0.0", "0.00",
			"0.000" };
	/**
	 * Reset to 90 whenever a whole new data set arrives. The listeners change it through
	 * addScrollPosition and read it through getScrollPosition.
	 */
	private int scrollPosition = 90;
	public DecimalFormat priceFormat;
	public DecimalFormat closeFormat;
	/**
	 * Set by setData for both replace and append. moveCursor clears it when the cursor is pushed
	 * left from the first slot while startIndex is already 0.
	 */
	private boolean dataChanged = false;
	/**
	 * Selects the indicator painter used by drawIndicatorPanel. setIndicatorType stores values
	 * 0..7, matching the *_INDICATOR constants below.
	 */
	private int indicatorType;
	private NinePatch focusBackground;
	/**
	 * Finger spacing at the start of the current pinch step; -1 means no pinch is in progress.
	 */
	private float lastPinchDistance = -1;
	int navigationCount = 0;
	/**
	 * touchX is the last x of a move made while a cursor shows. touchHeld is false while the
	 * finger sits in an edge zone, and true when it is lifted or moves back inside. The
	 * auto-scroll listener reads both through getTouchX and isTouchHeld.
	 */
	private float touchX;
	private boolean touchHeld;
	/**
	 * Width in pixels of the zone at each end of the price panel where a drag with the cursor
	 * shown starts auto-scrolling. indicatorCount is the modulus that setIndicatorType applies.
	 */
	private final int edgeThreshold = 50;
	private final int indicatorCount = 8;
	/** Posts the edge auto-scroll runnable. */
	private Handler uiHandler = new Handler();
	/**
	 * Receives what = 9998 from resetCursor, and what = 9999 with a Bundle of the cursor bar's
	 * figures from sendQuoteInfo. Both sends are skipped while it is null.
	 */
	private Handler callbackHandler;
	/** 十字光标 随手指移动的处理
	 * ，0代表 无十字光标*/
	public int cursorIndex;
	/**
	 * Values for indicatorType, each selecting one painter in drawIndicatorPanel's switch.
	 */
	private static final int MACD_INDICATOR = 0;
	private static final int RSI_INDICATOR = 1;
	private static final int WR_INDICATOR = 2;
	private static final int KDJ_INDICATOR = 3;
	private static final int PSY_INDICATOR = 4;
	private static final int BIAS_INDICATOR = 5;
	private static final int ASI_INDICATOR = 6;
	private static final int VR_INDICATOR = 7;
	/**
	 * Height of one text row. It is used to place labels and to reserve the date axis and header
	 * rows; initialize sets it from a dimension resource.
	 */
	private int labelTextHeight;
	/** true: axis labels are drawn inside the chart at its left edge. */
	public static boolean priceLabelsLeft = false;
	/**
	 * Listener objects built with this view, which drive it through the static access methods.
	 * zoomButtonsAdded stops addZoomButtons, which onDraw calls on every frame, from adding the
	 * buttons more than once.
	 */
	private GestureDetector.OnGestureListener gestureListener = new KlineGestureListener(this);
    private Runnable scrollRunnable = new KlineAutoScroller(this);
    private boolean zoomButtonsAdded = false;
    private View.OnClickListener zoomClickListener = new KlineButtonListener(this);

	/**
	 * The only constructor takes attributes, so the view is built from a layout. context is
	 * assigned before initialize because initialize reads resources through it.
	 */
	public KlineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}


    /**
     * Straight-line distance between the first two pointers of a touch event. If looking up the
     * second pointer throws, the catch leaves -1. That is the same value onTouchEvent uses for no
     * pinch, so a failed measurement at pointer-down leaves no pinch started.
     */
    private float spanBetweenPointers(MotionEvent me) {
		float spacing = -1;
		try {
		float x = me.getX(0) - me.getX(1);
		float y = me.getY(0) - me.getY(1);
		spacing = FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
		}
		return spacing;
	}




    /* Maps an x coordinate to a 1-based cursor position among the visible candles;
     * visibleCount must already be known. */
	private int indexAtX(float x) {
		// Each slot is candleWidth + 1 pixels wide, and the + 1 makes the result 1-based. With
		// chartLeft 60 and candleWidth 5, x = 85 gives 25 / 6 + 1 = 5.17, which truncates to slot
		// 5.
		int slot = (int) ((x - chartLeft) / (candleWidth + 1) + 1);
		if (slot > visibleCount) {
			slot = visibleCount;
		}
		// Near the end of the data the window can reach past the last bar, so the slot is pulled
		// back to the last bar. With 120 bars, startIndex 100 and slot 30, it becomes 20. The
		// second test keeps this from yielding zero or a negative slot when startIndex lies
		// outside the data.
		if (startIndex + slot > klinePacket.getDataSize()
				&& klinePacket.getDataSize() > startIndex) {
			slot = klinePacket.getDataSize() - startIndex;
		}
		return slot;
	}

	/**
	 * Splits the packed value. The low eight decimal digits become the text, a seven-digit
	 * remainder gets one leading zero, and any part above 10^8 is added to 1990 and put in front.
	 * 2301234567 gives "01234567" and 23 + 1990 = 2013, so the result is "201301234567". 1234567
	 * gives "01234567" with nothing in front. Remainders shorter than seven digits are not padded.
	 */
	private String formatDate(long date) {
		String sdate = String.valueOf(date % 100000000);
		if (sdate.length() == 7) {
			sdate = "0" + sdate;
		}
		int year = (int) (date / 100000000);
		if (year != 0) {
			year = 1990 + year;
			sdate = year + sdate;
		}
		return sdate;
	}

	/**
	 * 描出均线的字
	 */
	private void drawMaLegend(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		// Prints the three moving averages in a single row across the given width. The values
		// follow the cursor bar, or the last bar when there is no cursor; with no data all three
		// stay 0.
		float m5 = 0;
		float m10 = 0;
		float m30 = 0;
		paint.setColor(QuoteTableHelper.colorPaletteTriple[0]);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize - 4);
		paint.setTextAlign(Paint.Align.LEFT);

		// When labels sit outside the chart, a gutter as wide as "00000.0" plus 2 pixels is cut
		// from the left. Every panel repeats this computation on the shared paint, whose text size
		// is not changed between them, so their left edges line up.
		if (!priceLabelsLeft) {
			float tagWidth = paint.measureText("00000.0");
			int gutter = (int) (tagWidth + 2);
			left += gutter;
			width -= gutter;
		}

		// getCurrentIndex returns -1 for an empty packet, so the row is moved only for a valid
		// index.
		int index = getCurrentIndex();
		if (index >= 0) {
			klinePacket.setIndex(index);
		}
		if (klinePacket.getDataSize() > 0) {
			m5 = klinePacket.getMA(5);
			m10 = klinePacket.getMA(10);
			m30 = klinePacket.getMA(30);
		}

		int spacing = (int) paint.measureText("MA100")
				+ (int) paint.measureText("00000.00");

		// The width is split into thirds. MA5 starts at the left edge, MA10 is centred in the
		// middle third and MA30 ends at the right edge. With width 600, flat is 200, so a 120 px
		// MA10 label starts at left + 200 + 40.
		int flat = width / 3;
		int textStart = top + height;
		DecimalFormat decimalFormat = QuoteSimpleInitPacket
				.getDecimalFormat(codeInfo);
		canvas.drawText("MA5  " + decimalFormat.format(m5), left, textStart,
				paint);
		paint.setColor(QuoteTableHelper.colorPaletteTriple[1]);
		
		canvas.drawText("MA10  " + decimalFormat.format(m10),(flat-paint.measureText("MA30  " + decimalFormat.format(m10)))/2+(left+flat), textStart, paint);
				
		paint.setColor(QuoteTableHelper.colorPaletteTriple[2]);
		
		canvas.drawText("MA30  " + decimalFormat.format(m30),left+flat*3 - paint.measureText("MA30  " + decimalFormat.format(m30)), textStart, paint);
	}

	/**
	 * Draws the price panel and records its geometry for touch handling and for the other panels.
	 * The vertical scale is rebuilt on every draw from the bars and averages in the visible
	 * window, so scrolling or zooming rescales it.
	 */
	private void drawMainChart(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		if (!priceLabelsLeft) {
			float tagWidth = paint.measureText("00000.0");
			
			int gutter = (int) (tagWidth + 2);
			left += gutter;
			width -= gutter;
		}

		chartLeft = left;
		chartWidth = width;
		chartTop = top;

		// Shrinks candles by one zoom step when they exceed a fifteenth of the panel width, which
		// can happen after the view becomes narrower. Only one step is taken per draw: with a 450
		// px panel the limit is 30, so 31 becomes 29.
		if (candleWidth > width / 15) {
			candleWidth -= 2;
		}
		visibleCount = width / (candleWidth + 1);
		// startIndex -1 means show the newest bars. With 250 bars and 100 slots the window starts
		// at 150; with fewer bars than slots it starts at 0.
		if (-1 == startIndex) {
			if (klinePacket.getDataSize() - visibleCount > 0) {
				startIndex = klinePacket.getDataSize() - visibleCount;
			} else {
				startIndex = 0;
			}
		}

		paint.setColor(QuoteTableHelper.colorDarkGray);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);

		canvas.drawRect(left, top, left + width - 1, top + height, paint);

		// Three inner grid lines split the panel into quarters.
		for (int i = 1; i < 4; i++) {
			int rowy = top + i * height / 4;
			canvas.drawLine(left, rowy, left + width, rowy, paint);  
		}
		// With no bars only the frame and grid are drawn. The early return also keeps the range
		// queries below from running on empty data.
		if (klinePacket.getDataSize() == 0) {
			return;
		}
		float topPrice = (float) klinePacket.getTopPriceDuringPointedDays(startIndex,
				getLastVisibleIndex());
		float bottomPrice = (float) klinePacket.getBottomPriceDuringPointedDays(startIndex,
				getLastVisibleIndex());
		float topMAValue = klinePacket.getMATopValue(5, startIndex, getLastVisibleIndex());
		// The top of the scale becomes the largest of the window's highest price and the highest
		// 5, 10 and 30 period averages. Writing the test as !(a > b) also replaces a NaN with the
		// running value.
		if (!(topMAValue > topPrice)) {
			topMAValue = topPrice;
		}
		float ma10TopValue = klinePacket.getMATopValue(10, startIndex, getLastVisibleIndex());
		if (!(ma10TopValue > topMAValue)) {
			ma10TopValue = topMAValue;
		}
		float ma30TopValue = klinePacket.getMATopValue(30, startIndex, getLastVisibleIndex());
		if (!(ma30TopValue > ma10TopValue)) {
			ma30TopValue = ma10TopValue;
		}

		topPrice = ma30TopValue;

		float bottomMAValue = klinePacket.getMABottomValue(5, startIndex, getLastVisibleIndex());
		// The bottom likewise becomes the smallest of the lows and averages. An average that is
		// zero or below is ignored, so a missing average cannot stretch the scale down to zero.
		if (!(bottomMAValue < bottomPrice) || !(bottomMAValue > 0)) {
			bottomMAValue = bottomPrice;
		}
		float ma10BottomValue = klinePacket.getMABottomValue(10, startIndex, getLastVisibleIndex());
		if (!(ma10BottomValue < bottomMAValue) || !(ma10BottomValue > 0)) {
			ma10BottomValue = bottomMAValue;
		}
		float ma30BottomValue = klinePacket.getMABottomValue(30, startIndex, getLastVisibleIndex());
		if (!(ma30BottomValue < ma10BottomValue) || !(ma30BottomValue > 0)) {
			ma30BottomValue = ma10BottomValue;
		}

		bottomPrice = ma30BottomValue;

		// Every y coordinate divides by topPrice - bottomPrice. A flat window would divide by
		// zero, so the bottom is nudged down by 0.01.
		if (topPrice == bottomPrice) {
			bottomPrice -= 0.01;
		}
		// Price maps to y as top + height * (topPrice - price) / (topPrice - bottomPrice). With
		// top 40, height 300 and a 10 to 12 range, a price of 11 lands at 40 + 300 * 1 / 2 = 190.
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			klinePacket.setIndex(i);
			// Each bar has a slot candleWidth + 1 pixels wide and is centred at half the slot.
			// With candleWidth 5, the third visible bar is centred at left + 12 + 3 = left + 15.
			float x = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;
			float openPrice = klinePacket.getOpenPrice();
			float closePrice = klinePacket.getClosePrice();
			float highPrice = klinePacket.getMaxPrice();
			float lowPrice = klinePacket.getMinPrice();
			paint.setStyle(Paint.Style.STROKE);
			// Rising bar: the wick is drawn in two pieces, from the high down to the close and
			// from the open down to the low, so it does not cross the hollow body. The body is an
			// outlined rectangle whenever candleWidth is above 1.
			if (closePrice > openPrice) {
				// up
				paint.setColor(QuoteTableHelper.colorGradientPair[0]);
				float bodyEnd = (int) (top + height * (topPrice - closePrice)
						/ (topPrice - bottomPrice));
				canvas.drawLine(
						x,
						(int) ((topPrice - highPrice) * height
								/ (topPrice - bottomPrice) + top), x, bodyEnd,
						paint);
				float bodyStart = bodyEnd
						+ (int) (height * (closePrice - openPrice) / (topPrice - bottomPrice));
				canvas.drawLine(
						x,
						bodyStart,
						x,
						(int) (top + height * (topPrice - lowPrice)
								/ (topPrice - bottomPrice)), paint);

				if (candleWidth > 1) {
					float bodyLeft = x - (candleWidth - 1) / 2;
					float bodyTop = (int) (top + height
							* (topPrice - closePrice)
							/ (topPrice - bottomPrice));
					float bodyHeight = (int) (height * (closePrice - openPrice) / (topPrice - bottomPrice));
					canvas.drawRect(bodyLeft,bodyTop,bodyLeft+candleWidth, bodyTop+bodyHeight, paint);

				}

				paint.setColor(QuoteTableHelper.colorDarkGray); 
				paint.setStyle(Paint.Style.FILL);
				float bodyLeft = x - (candleWidth - 1) / 2 + 1;
				float bodyTop = (int) (top + height * (topPrice - closePrice)
						/ (topPrice - bottomPrice) + 1);
				paint.setColor(QuoteTableHelper.colorGradientPair[0]);
			} else if (closePrice == openPrice) {
				// Unchanged bar: the color comes from comparing its close with the previous bar's
				// close. A lower close takes colorGradientPair[1], and a higher or equal one takes
				// [0]; the first bar in the data uses [1]. The bar is drawn as the full wick plus
				// a horizontal tick at the open price.
				if (i == 0) {
					paint.setColor(QuoteTableHelper.colorGradientPair[1]);
				} else if (closePrice < klinePacket.getClosePrice(i - 1)) {
					paint.setColor(QuoteTableHelper.colorGradientPair[1]);
				} else {
					paint.setColor(QuoteTableHelper.colorGradientPair[0]);
				}
				canvas.drawLine(
						x,
						(int) ((topPrice - highPrice) * height
								/ (topPrice - bottomPrice) + top),
						x,
						(int) (top + height * (topPrice - lowPrice)
								/ (topPrice - bottomPrice)), paint);
				canvas.drawLine(
						x - (candleWidth - 1) / 2,
						(int) (top + height * (topPrice - openPrice)
								/ (topPrice - bottomPrice)),
						x + (candleWidth - 1) / 2,
						(int) (top + height * (topPrice - openPrice)
								/ (topPrice - bottomPrice)), paint);
			} else {
				// Falling bar: a full wick and, when candleWidth is above 1, a filled body from
				// open down to close. Falling bodies are therefore solid where rising ones are
				// hollow.
				paint.setColor(QuoteTableHelper.colorGradientPair[1]);
				canvas.drawLine(
						x,
						(int) ((topPrice - highPrice) * height
								/ (topPrice - bottomPrice) + top),
						x,
						(int) (top + height * (topPrice - lowPrice)
								/ (topPrice - bottomPrice)), paint);
				if (candleWidth > 1) {
					paint.setStyle(Paint.Style.FILL);
					float left1 = x - (candleWidth - 1) / 2;
					float top1 = (int) (top + height
							* (topPrice - openPrice)
							/ (topPrice - bottomPrice));
					canvas.drawRect(left1, top1,left1+candleWidth, top1+(int) (height * (openPrice - closePrice)
							/ (topPrice - bottomPrice)), paint);
				}
			}
		}
		
		// Each average line joins a bar's value to the previous bar's value, whose centre is
		// candleWidth + 1 pixels to the left. A segment is skipped when either end is 0, which
		// leaves gaps where the packet reports no average.
		int[] movingAverages = { 5, 10, 30 };
		float lastM5 = 0.0f;
		float lastM10 = 0.0f;
		float lastM30 = 0.0f;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			klinePacket.setIndex(i);
			float x = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;
			float m5 = klinePacket.getMA(movingAverages[0]);
			float m10 = klinePacket.getMA(movingAverages[1]);
			float m30 = klinePacket.getMA(movingAverages[2]);
			if (i != startIndex) {
				if (0.0f != lastM5 && 0.0f != m5) {
					paint.setColor(QuoteTableHelper.colorPaletteTriple[0]);
					canvas.drawLine(
							x - candleWidth - 1,
							(int) ((topPrice - lastM5) * height
									/ (topPrice - bottomPrice) + top),
							x,
							(int) (top + height * (topPrice - m5)
									/ (topPrice - bottomPrice)), paint);
				}
				if (0.0f != lastM10 && 0.0f != m10) {
					paint.setColor(QuoteTableHelper.colorPaletteTriple[1]);
					canvas.drawLine(
							x - candleWidth - 1,
							(int) (top + height * (topPrice - lastM10)
									/ (topPrice - bottomPrice)),
							x,
							(int) (top + height * (topPrice - m10)
									/ (topPrice - bottomPrice)), paint);
				}
				if (0.0f != lastM30 && 0.0f != m30) {
					paint.setColor(QuoteTableHelper.colorPaletteTriple[2]);
					canvas.drawLine(
							x - candleWidth - 1,
							(int) (top + height * (topPrice - lastM30)
									/ (topPrice - bottomPrice)),
							x,
							(int) (top + height * (topPrice - m30)
									/ (topPrice - bottomPrice)), paint);
				}
			}
			lastM5 = m5;
			lastM10 = m10;
			lastM30 = m30;
		}

		// The top and bottom of the scale are always labelled; the midpoint is labelled only when
		// the panel is at least three text rows tall. Outside labels are right-aligned against the
		// gutter.
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		if (priceLabelsLeft) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(QuoteSimpleInitPacket.getDecimalFormat(codeInfo)
					.format(topPrice), left, labelTextHeight + top, paint);  //顶部价格表示。 后面就是下边两个价格也是
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(QuoteSimpleInitPacket.getDecimalFormat(codeInfo)
					.format(topPrice), left - 1, labelTextHeight + top, paint);
		}
		if (height >= labelTextHeight * 3) {//中间高点
			float middlePrice = (topPrice - bottomPrice) / 2 + bottomPrice;
			if (priceLabelsLeft) {
				canvas.drawText(QuoteSimpleInitPacket
						.getDecimalFormat(codeInfo).format(middlePrice), left,
						top + height / 2 + labelTextHeight / 2, paint);
			} else {
				canvas.drawText(QuoteSimpleInitPacket
						.getDecimalFormat(codeInfo).format(middlePrice / 1),
						left - 2, top + height / 2 + labelTextHeight / 2,
						paint);
			}
		}
		if (priceLabelsLeft) {
			canvas.drawText(
					QuoteSimpleInitPacket.getDecimalFormat(codeInfo).format(
							bottomPrice / 1), left,
					top + height, paint);
		} else {
			canvas.drawText(
					QuoteSimpleInitPacket.getDecimalFormat(codeInfo).format(
							bottomPrice / 1), left - 2,
					top + height, paint);
		}
		// draw cross cursor
		if (cursorIndex > 0) {
			paint.setColor(QuoteTableHelper.colorWhiteAlt);
			float x = left + (candleWidth + 1) * (cursorIndex - 1) + (candleWidth + 1) / 2;
			cursorX = x;
			canvas.drawLine(x, top + 1, x, top + height - 2, paint);

			float closePrice = klinePacket
					.getClosePrice(startIndex + cursorIndex - 1);
			float y1 = (int) (top + height * (topPrice - closePrice)
					/ (topPrice - bottomPrice));
			float x1 = left + 1;
			float x2 = left + width - 2;
			canvas.drawLine(x1, y1, x2, y1, paint);

			float pointXPos = cursorX;
			float pointYPos = y1;

			redPointBitmap = getRedPoint();
			redPointX = pointXPos - redPointBitmap.getWidth() / 2;
			redPointY = (int) pointYPos - redPointBitmap.getHeight() / 2;
			redPointWidth = redPointBitmap.getWidth();
			redPointHeight = redPointBitmap.getHeight();
			canvas.drawBitmap(redPointBitmap,
					pointXPos - redPointBitmap.getWidth() / 2, pointYPos - redPointBitmap.getHeight() / 2,
					paint);

			// The tag follows the close line but is held at the panel top when the line would be
			// above it.
			float focusTop = top;
			if (pointYPos >= top) {
				focusTop = pointYPos;
			}

			String str = closeFormat.format(closePrice);
			float textWidth = paint.measureText(str);
			int  padding = 2;
			int  tagWidth     = (int) (textWidth + padding); 
			// The tag background runs from just right of the panel's left edge back into the
			// gutter, sized to the text plus padding.
			RectF rect = new RectF(left - 11 - tagWidth,
					focusTop - labelTextHeight / 2 - 2, left + 1, focusTop
							- labelTextHeight / 2 + labelTextHeight + 6);
			focusBackground.draw(canvas, rect);
			canvas.drawText(str,
					left - 6, focusTop + labelTextHeight / 2 - 1, paint);

		}
	}

	/**
	 * Both hit tests use geometry stored by the last onDraw, so they return false before the first
	 * draw. Points exactly on an edge are excluded.
	 */
	private boolean isInMainChart(float x, float y) {
		return (x > chartLeft && x < (chartLeft + chartWidth))
				&& (y > chartTop && y < (chartTop + mainChartHeight));
	}

	/**
	 * The area spans the full view width from indicatorLeft and, vertically, indicatorHeight
	 * pixels starting just below the header strip.
	 */
	private boolean isInIndicatorArea(float x, float y) {
		return (x > indicatorLeft && x < (indicatorLeft + viewWidth))
				&& (y > indicatorTop && y < (indicatorTop + indicatorHeight));
	}

	/**
	 * Draws the volume panel using the same slot layout as the price panel. Bars are scaled
	 * between the largest and smallest volume in the window, so the smallest volume draws as a bar
	 * about one pixel tall rather than one rising from zero.
	 */
	private void drawVolumeChart(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {

		if (!priceLabelsLeft) {
			float tagWidth = paint.measureText("00000.0");
			
			int gutter = (int) (tagWidth + 2);
			left += gutter;
			width -= gutter;
		}

		paint.setColor(QuoteTableHelper.colorDarkGray);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);

		canvas.drawRect(left, top, left + width - 1, top + height, paint);

		int middleY = top + height / 2;
		canvas.drawLine(left, middleY, left + width - 1, middleY, paint);
		if (klinePacket.getDataSize() == 0) {
			return;
		}
		float topAmount = (float) klinePacket
				.getTopDealAmountDuringPointedDays(startIndex,
						getLastVisibleIndex());
		float bottomAmount = (float) klinePacket
				.getBottomDealAmountDuringPointedDays(startIndex,
						getLastVisibleIndex());
 
		
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			klinePacket.setIndex(i);
			int x = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;
			long totalAmount = klinePacket.getTotalDealAmount();
			// Bars with no volume are skipped.
			if (totalAmount > 0) {
				double openPrice = klinePacket.getOpenPrice();
				double closePrice = klinePacket.getClosePrice();

				paint.setStyle(Paint.Style.STROKE);
				// Distance from the panel top to the bar's top, one pixel higher than the plain
				// ratio. With a window from 200 to 1000, height 100 and volume 600, (1000 - 600) *
				// 100 / 800 = 50, and minus 1 gives 49, so the bar spans 51 pixels down to the
				// panel bottom.
				int amountTop = (int) ((topAmount - (float) totalAmount)* height / (topAmount - bottomAmount));
				amountTop -= 1;
				
				// Colors follow the price panel: rising bars are outlined, falling bars are
				// filled, and unchanged bars are colored by the previous close. The first bar is
				// filled in colorGradientPair[1].
				if (closePrice > openPrice) {
					// up
					paint.setColor(QuoteTableHelper.colorGradientPair[0]);
					paint.setStyle(Paint.Style.STROKE);
					long  bodyLeft= x - (candleWidth - 1) / 2;
					long bodyTop = top + amountTop;
					long  bodyWidth= candleWidth - 1;
					long bodyHeight = height - amountTop;
					canvas.drawRect(bodyLeft, bodyTop, bodyLeft+bodyWidth, bodyTop+bodyHeight, paint);
				} else if (closePrice == openPrice) {
					if (i == 0) {
						paint.setColor(QuoteTableHelper.colorGradientPair[1]);
						paint.setStyle(Paint.Style.FILL);
						long left1 = x - (candleWidth - 1) / 2;
						long top1 = top + amountTop;
						canvas.drawRect(left1, top1, left1+candleWidth, top1 +(height - amountTop), paint);
					} else if (closePrice < klinePacket
							.getClosePrice(i - 1)) {
						paint.setColor(QuoteTableHelper.colorGradientPair[1]);
						paint.setStyle(Paint.Style.FILL);
						long left1 = x - (candleWidth - 1) / 2;
						long top1 = top + amountTop;
						canvas.drawRect(left1, top1,left1+candleWidth, top1 +(height - amountTop), paint);
					} else {
						paint.setColor(QuoteTableHelper.colorGradientPair[0]);
						paint.setStyle(Paint.Style.STROKE);
						long bodyLeft = x - (candleWidth - 1) / 2;
						long bodyTop = top + amountTop;
						long  bodyWidth= candleWidth - 1;
						long bodyHeight =  (height - amountTop);
						canvas.drawRect(bodyLeft, bodyTop, bodyLeft+(bodyWidth), bodyTop+(bodyHeight), paint);

					}
				} else {
					paint.setColor(QuoteTableHelper.colorGradientPair[1]);
					paint.setStyle(Paint.Style.FILL);

					long bodyLeft = x - (candleWidth - 1) / 2;
					long bodyTop = top + amountTop;
					long  bodyWidth= candleWidth ;
					long bodyHeight =  (height - amountTop);
					canvas.drawRect(bodyLeft, bodyTop, bodyLeft+bodyWidth, bodyTop+bodyHeight, paint);
				}

			}
		}
		// The labels show the window's largest and smallest volume through
		// QuoteUtils.formatVolume.
		paint.setColor(QuoteTableHelper.colorLightOrange);
		paint.setAntiAlias(true);
		if (priceLabelsLeft) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(QuoteUtils.formatVolume((long) topAmount, 0),
					left, labelTextHeight + top, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(QuoteUtils.formatVolume((long) topAmount, 0),
					left - 2, labelTextHeight + top, paint);
		}
		if (priceLabelsLeft) {
			canvas.drawText(QuoteUtils.formatVolume((long) bottomAmount,
					0), left, top + height, paint);
		} else {
			canvas.drawText(QuoteUtils.formatVolume((long) bottomAmount,
					0), left - 2, top + height, paint);
		}
		// draw cross cursor
		if (cursorIndex != 0) {
			
			paint.setColor(QuoteTableHelper.colorWhiteAlt);  //十字靶线
			float x = left + (candleWidth + 1) * (cursorIndex - 1) + (candleWidth + 1) / 2;
			canvas.drawLine(x, top + 1, x, top + height - 1, paint);
			
		}
	}
	
	/**
	 * Sets up touch handling and text metrics. digitWidth and labelTextHeight are assigned several
	 * times and only the last assignments count: digitWidth ends as the width of "0" at textSize,
	 * and labelTextHeight as the kline_text_size_s dimension.
	 */
	private void initialize(){
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setIsLongpressEnabled(true);
		textSize = getResources()
				.getDimensionPixelSize(R.dimen.kline_text_size);
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setTypeface(normalTypeface);
		digitWidth = paint.measureText("test");
		
		Rect rect = new Rect();
		paint.getTextBounds("test", 0, "test".length(), rect);
		labelTextHeight = rect.height();
		digitWidth = 7f;
		
		setBackgroundDrawable(null);

		labelTextHeight = context.getResources().getDimensionPixelSize(R.dimen.kline_text_size_s);

		digitWidth = paint.measureText("0");
		topMargin = context.getResources().getDimensionPixelSize(
				R.dimen.kline_M5height);
		amountGap = context.getResources().getDimensionPixelSize(
				R.dimen.kline_spacetoamount_height);
		indicatorGap = context.getResources().getDimensionPixelSize(
				R.dimen.kline_spacetozhibiao_height);

		// The focus background is a nine-patch, which draw stretches to whatever rectangle the
		// cursor tag or date label needs.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.s_focus_bgd);
		focusBackground = new NinePatch(bitmap, bitmap.getNinePatchChunk(),null);
	}

	/**
	 * Draws MACD as a histogram around a zero line, plus DIFF and DEA lines. The header row is
	 * centred vertically in the indicatorGap strip at info_y, and its values follow the cursor bar
	 * or the last bar.
	 */
	private void drawMacd(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		
		int index = getCurrentIndex();

		klinePacket.setIndex(index);
		paint.setColor(QuoteTableHelper.colorWhite);
		paint.setTextAlign(Paint.Align.LEFT);

		int info_y = top+  (indicatorGap-labelTextHeight)/2;//macd信息头部位置显示
		canvas.drawText("MACD " + QuoteSimpleInitPacket.DECIMALFORMAT_3.format(klinePacket.getMacdData().getMACD(index)), left, labelTextHeight + info_y, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
		canvas.drawText("DIFF " + QuoteSimpleInitPacket.DECIMALFORMAT_3
				.format(klinePacket.getMacdData().getDIFF(index)), left
				+ (digitWidth * 12), labelTextHeight + info_y, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
		canvas.drawText("DEA " + QuoteSimpleInitPacket.DECIMALFORMAT_3
				.format(klinePacket.getMacdData().getDea(index)), left
				+ (digitWidth * 23), labelTextHeight + info_y, paint);//左边2、3 动态数值

		int lastVisibleIndex = getLastVisibleIndex();
		float macdTopValue = klinePacket.getMacdData().getMACDTopValue(startIndex, lastVisibleIndex);
		paint.setColor(QuoteTableHelper.colorLightOrange);
		if (priceLabelsLeft) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(macdTopValue), left, indicatorGap+labelTextHeight + info_y, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(macdTopValue), left - 2, indicatorGap+labelTextHeight + info_y, paint);
		}
		float macdBottomValue = klinePacket.getMacdData().getMACDBottomValue(startIndex, lastVisibleIndex);
		if (priceLabelsLeft) {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(macdBottomValue), left, info_y + height, paint);
		} else {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(macdBottomValue), left - 2, info_y + height, paint);
		}
		
		paint.setAntiAlias(false);
		float valueRange = macdTopValue - macdBottomValue;
		// When the range lies within ±0.00001, a line through the middle is drawn instead of a
		// zero line. Otherwise the zero line sits (height - labelTextHeight) * top / range below
		// the header row. With top 2, bottom -1 and 90 usable pixels, that is 60 pixels down.
		if (-0.00001 <= valueRange && valueRange <= 0.00001){
			canvas.drawLine(left, (labelTextHeight+height)/2 + info_y,//柱状图中线 
					left + width ,  (labelTextHeight+height)/2 + info_y,paint);
		}else{
			/*在0线上做标记 */
			canvas.drawLine(left,(int) (labelTextHeight +info_y + (height-labelTextHeight) * macdTopValue / valueRange),left + width - 0, (int) (labelTextHeight+info_y + (height -labelTextHeight) * macdTopValue / valueRange), paint);
		}
		// From here on the plot area starts one text row lower and is one row shorter, so the bars
		// and lines stay below the header.
		info_y = info_y+labelTextHeight;
		height = height-labelTextHeight;
		float macd = 0.0f;
		float lastDea = 0.0f;
		float lastDif = 0.0f;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			float x = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;

			klinePacket.setIndex(i);
			macd = klinePacket.getMacdData().getMACD( i);
			float dif = klinePacket.getMacdData().getDIFF(i);
			float dea = klinePacket.getMacdData().getDea( i);
			// Each histogram bar runs from the MACD value to the zero line, in
			// colorGradientPair[0] for positive values and [1] otherwise. DIFF and DEA segments
			// are skipped at zero values, as the price averages are.
			if (macd > 0) {
				paint.setColor(QuoteTableHelper.colorGradientPair[0]);//设置柱状图颜色
			} else {
				paint.setColor(QuoteTableHelper.colorGradientPair[1]);//颜色
			}
			canvas.drawLine(x, (int) (info_y + height * (macdTopValue - macd)/ valueRange), x, (int) (info_y + height * (macdTopValue - 0.0f)/ valueRange), paint);
			
			if (i != startIndex) {
				if (0.0f != lastDif && 0.0f != dif) {
					paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
					canvas.drawLine(x - candleWidth - 1, (int) (info_y + height* (macdTopValue - lastDif) / valueRange), x, (int) (info_y + height* (macdTopValue - dif) / valueRange),	paint);  //直线画图
				}
				if (0.0f != lastDea && 0.0f != dea) {
					paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
					canvas.drawLine(x - candleWidth - 1, (int) (info_y + height* (macdTopValue - lastDea) / valueRange),	x, (int) (info_y + height * (macdTopValue - dea) / valueRange),paint);
				}
			}
			lastDif = dif;
			lastDea = dea;
		}
	}

	/**
	 * Draws the frame of the indicator panel and hands the area to the painter chosen by
	 * indicatorType. height includes the indicatorGap header strip, which the frame leaves open at
	 * the top.
	 */
	private void drawIndicatorPanel(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {

		if (!priceLabelsLeft) {
			float tagWidth = paint.measureText("00000.0");
			
			int gutter = (int) (tagWidth + 2);
			left += gutter;
			width -= gutter;
		}
		paint.setColor(QuoteTableHelper.colorDarkGray);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true); //抗锯齿

		paint.setColor(QuoteTableHelper.colorDarkGray);
		canvas.drawRect(left, indicatorGap+(top ), left + width, top + height,
				paint);
		int middleY = indicatorGap+(top)+(height-indicatorGap)/2;
		// MACD draws its own zero line, so the middle line is left out for it.
		if (MACD_INDICATOR != indicatorType) {
			canvas.drawLine(left,  middleY, left + width,
					 middleY, paint);
		}

		if (klinePacket.getDataSize() == 0) {
			return;
		}

		switch (indicatorType) {
		case MACD_INDICATOR:
			drawMacd(left, top, width, height, canvas, paint);
			break;
		case RSI_INDICATOR:
			drawRsi(left, top, width, height, canvas, paint);
			break;
		case WR_INDICATOR:
			drawWr(left, top, width, height, canvas, paint);
			break;
		case KDJ_INDICATOR:
			drawKdj(left, top, width, height, canvas, paint);
			break;
		case PSY_INDICATOR:
			drawPsy(left, top, width, height, canvas, paint);
			break;
		case VR_INDICATOR:
			drawVr(left, top, width, height, canvas, paint);
			break;
		case BIAS_INDICATOR:
			drawBias(left, top, width, height, canvas, paint);//乖离指数
			break;
		case ASI_INDICATOR:
			drawAsi(left, top, width, height, canvas, paint);
			break;
		default:
			drawMacd(left, top, width, height, canvas, paint);
			break;
		}

		// draw cross cursor
		if (cursorIndex != 0) {
			paint.setColor(QuoteTableHelper.colorWhiteAlt);
			float x = left + (candleWidth + 1) * (cursorIndex - 1)
					+ (candleWidth + 1) / 2;
			canvas.drawLine(x, top + 1 + labelTextHeight, x, top + height - 1,
					paint);
		}
	}

	/**
	 * Draws K, D and J lines scaled to the window's KDJ range. The header sits on the first text
	 * row rather than centred in the gap. Unlike RSI and BIAS, segments are drawn even where a
	 * value is 0.
	 */
	private void drawKdj(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		int index = getCurrentIndex();
		int lastVisibleIndex = getLastVisibleIndex();
		klinePacket.setIndex(index);
		paint.setColor(QuoteTableHelper.colorWhite);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("KDJ", left, labelTextHeight + top, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
		canvas.drawText("K " + QuoteSimpleInitPacket.DECIMALFORMAT_2
				.format(klinePacket.getKdjData().getKData(index)), left
				+ (digitWidth * 5), labelTextHeight + top, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
		canvas.drawText("D " + QuoteSimpleInitPacket.DECIMALFORMAT_2
				.format(klinePacket.getKdjData().getDData(index)), left
				+ (digitWidth * 13), labelTextHeight + top, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[2]);
		canvas.drawText("J " + QuoteSimpleInitPacket.DECIMALFORMAT_2
				.format(klinePacket.getKdjData().getJData(index)), left
				+ (digitWidth * 20), labelTextHeight + top, paint);

		float kdjTopValue = klinePacket.getKdjData().getKDJTopValue(startIndex, lastVisibleIndex);
		float kdjBottomValue = klinePacket.getKdjData().getKDJBottomValue(startIndex, lastVisibleIndex);
		paint.setColor(QuoteTableHelper.colorLightOrange);
		if (priceLabelsLeft) {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(kdjTopValue), left, indicatorGap+labelTextHeight + top, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(kdjTopValue), left - 2, indicatorGap+labelTextHeight + top, paint);
		}
		if (priceLabelsLeft) {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(kdjBottomValue), left, top + height, paint);
		} else {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(kdjBottomValue), left - 2, top + height, paint);
		}
		// Lines are plotted below the header row.
		top = top+labelTextHeight;
		height = height-labelTextHeight;
		float kdjValueRange = kdjTopValue - kdjBottomValue;

		float lastK = 0.0f;
		float lastD = 0.0f;
		float lastJ = 0.0f;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			klinePacket.setIndex(i);
			int x = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;
			float kData = klinePacket.getKdjData().getKData(i);
			float dData = klinePacket.getKdjData().getDData(i);
			float jData = klinePacket.getKdjData().getJData(i);
			if (i != startIndex) {
				paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
				canvas.drawLine(
						x - candleWidth - 1,
						(int) (top + height * (kdjTopValue - lastK)
								/ kdjValueRange),
						x,
						(int) (top + height * (kdjTopValue - kData)
								/ kdjValueRange), paint);
				paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
				canvas.drawLine(
						x - candleWidth - 1,
						(int) (top + height * (kdjTopValue - lastD)
								/ kdjValueRange),
						x,
						(int) (top + height * (kdjTopValue - dData)
								/ kdjValueRange), paint);
				paint.setColor(QuoteTableHelper.colorPaletteRedTriple[2]);
				canvas.drawLine(
						x - candleWidth - 1,
						(int) (top + height * (kdjTopValue - lastJ)
								/ kdjValueRange),
						x,
						(int) (top + height * (kdjTopValue - jData)
								/ kdjValueRange), paint);
			}
			lastK = kData;
			lastD = dData;
			lastJ = jData;
		}
	}

	/**
	 * Draws RSI for periods 6, 12 and 24 on one shared scale, with the header on the first text
	 * row.
	 */
	private void drawRsi(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		int index = getCurrentIndex();
		int lastVisibleIndex = getLastVisibleIndex();
		klinePacket.setIndex(index);
		paint.setColor(QuoteTableHelper.colorWhite);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("RSI", left, labelTextHeight + top, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
		int[] periods = {6, 12, 24};
		canvas.drawText("RSI1 "+ QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket.getRsiData().getRSI(periods[0], index)), left+ (digitWidth * 5), labelTextHeight + top, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
		canvas.drawText("RSI2 "+ QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket.getRsiData().getRSI(periods[1], index)), left+ (digitWidth * 14), labelTextHeight + top, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[2]);
		canvas.drawText("RSI3 "+ QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket.getRsiData().getRSI(periods[2], index)), left+ (digitWidth * 23), labelTextHeight + top, paint);

		// The top starts at the period-6 maximum, raised to 0 when that is not positive, then
		// takes the larger of the other periods' maxima, so it is never below 0.
		float topValue = klinePacket.getRsiData().getRSITopValue(periods[0], startIndex, lastVisibleIndex);
		if (!(topValue > 0)) {
			topValue = 0;
		}
		float topTemp = klinePacket.getRsiData().getRSITopValue(periods[1], startIndex, lastVisibleIndex);
		if (topTemp > topValue) {
			topValue = topTemp;
		}
		topTemp = klinePacket.getRsiData().getRSITopValue(periods[2], startIndex, lastVisibleIndex);
		if (topTemp > topValue) {
			topValue = topTemp;
		}

		// The bottom starts at the period-6 minimum, capped at Float.MAX_VALUE (which also
		// replaces a NaN), then takes the smaller of the other periods' minima.
		float bottomValue = klinePacket.getRsiData().getRSIBottomValue(periods[0], startIndex, lastVisibleIndex);
		if (!(bottomValue < Float.MAX_VALUE)) {
			bottomValue = Float.MAX_VALUE;
		}
		float bottomTemp = klinePacket.getRsiData().getRSIBottomValue(periods[1], startIndex, lastVisibleIndex);
		if (bottomTemp < bottomValue) {
			bottomValue = bottomTemp;
		}
		bottomTemp = klinePacket.getRsiData().getRSIBottomValue(periods[2], startIndex, lastVisibleIndex);
		if (bottomTemp < bottomValue) {
			bottomValue = bottomTemp;
		}
		paint.setColor(QuoteTableHelper.colorLightOrange);
		if (priceLabelsLeft) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(topValue), left, indicatorGap+top + labelTextHeight, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(topValue), left - 2, indicatorGap+top + labelTextHeight, paint);
		}
		if (priceLabelsLeft) {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottomValue), left, top + height, paint);
		} else {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottomValue), left - 2, top + height, paint);
		}

		top = top+labelTextHeight;
		height = height-labelTextHeight;
		float indicatorRange = topValue - bottomValue;
		float rsiLastValue1 = 0.0f;
		float rsiLastValue2 = 0.0f;
		float rsiLastValue3 = 0.0f;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			klinePacket.setIndex( i);
			int x = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;
			float rsi1 = klinePacket.getRsiData().getRSI(periods[0], i);
			float rsi2 = klinePacket.getRsiData().getRSI(periods[1], i);
			float rsi3 = klinePacket.getRsiData().getRSI(periods[2], i);
			if (i != startIndex) {
				// A segment is skipped where either end is 0.
				if (0.0f != rsiLastValue1 && 0.0f != rsi1) {
					paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
					canvas.drawLine(
							x - candleWidth - 1,
							(int) (top + height * (topValue - rsiLastValue1)
									/ indicatorRange),
							x,
							(int) (top + height * (topValue - rsi1)
									/ indicatorRange), paint);
				}
				if (0.0f != rsiLastValue2 && 0.0f != rsi2) {
					paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
					canvas.drawLine(
							x - candleWidth - 1,
							(int) (top + height * (topValue - rsiLastValue2)
									/ indicatorRange),
							x,
							(int) (top + height * (topValue - rsi2)
									/ indicatorRange), paint);
				}
				if (0.0f != rsiLastValue3 && 0.0f != rsi3) {
					paint.setColor(QuoteTableHelper.colorPaletteRedTriple[2]);
					canvas.drawLine(
							x - candleWidth - 1,
							(int) (top + height * (topValue - rsiLastValue3)
									/ indicatorRange),
							x,
							(int) (top + height * (topValue - rsi3)
									/ indicatorRange), paint);
				}
			}
			rsiLastValue1 = rsi1;
			rsiLastValue2 = rsi2;
			rsiLastValue3 = rsi3;
		}
	}

	/**
	 * Draws W%R for periods 14 and 28 on a fixed 0 to 100 scale. No range query is needed, and the
	 * axis labels are the constants "100" and "0".
	 */
	private void drawWr(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		int index = getCurrentIndex();
		klinePacket.setIndex(index);
		paint.setColor(QuoteTableHelper.colorWhite);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("WR", left, labelTextHeight + top, paint);
		paint.setColor(QuoteTableHelper.colorLightOrange);
		paint.setTextAlign(Paint.Align.RIGHT);
		if (priceLabelsLeft) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("100", left,
					indicatorGap+labelTextHeight + top, paint);
		} else {
			canvas.drawText("100", left - 2, indicatorGap+labelTextHeight
					+ top, paint);
		}
		if (priceLabelsLeft) {
			canvas.drawText("0", left, top + height, paint);
		} else {
			canvas.drawText("0", left - 2, top + height, paint);
		}
		int[] periods = {14,28};
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
		String firstWrText = "W%R "
			+ QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket
					.getWrData().getWR( periods[0], index));
		canvas.drawText(firstWrText, left+ (digitWidth * 5), labelTextHeight + top, paint);
		// The second value is placed after the measured width of the first, because the first
		// label's length depends on its number.
		float firstWrTextWidth = paint.measureText(firstWrText);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
		canvas.drawText("W%R "
				+ QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket
						.getWrData().getWR( periods[1], index)), left+ firstWrTextWidth + (digitWidth * 8), labelTextHeight + top, paint);

		paint.setTextAlign(Paint.Align.LEFT);
		top = top+labelTextHeight;
		height = height-labelTextHeight;
		float wr1PrevValue = 0.0f;
		float wr2PrevValue = 0.0f;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			klinePacket.setIndex(i);
			int currentX = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;
			float wr1 = klinePacket.getWrData().getWR(periods[0], i);
			float wr2 = klinePacket.getWrData().getWR(periods[1], i);
			// y = top + (100 - value) * height / 100, which puts 100 at the top. With an 80 pixel
			// area, 25 lands 60 pixels down.
			if (i != startIndex) {
				paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
				canvas.drawLine(currentX - candleWidth - 1, top
						+ (100 - wr1PrevValue) * height / 100, currentX, height
						* (100 - wr1) / 100 + top, paint);
				paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
				canvas.drawLine(currentX - candleWidth - 1, height
						* (100 - wr2PrevValue) / 100 + top, currentX, height
						* (100 - wr2) / 100 + top, paint);
			}
			wr1PrevValue = wr1;
			wr2PrevValue = wr2;
		}
	}

	/**
	 * Draws PSY and its average on a shared scale. Each value is converted to a y coordinate once,
	 * and the previous point's x and y are kept for the next segment.
	 */
	private void drawPsy(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		int index = getCurrentIndex();
		int lastVisibleIndex = getLastVisibleIndex();
		klinePacket.setIndex(index);
		paint.setColor(QuoteTableHelper.colorWhite);
		paint.setTextAlign(Paint.Align.LEFT);
		
		canvas.drawText("PSY", left, labelTextHeight + top, paint);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
		
		String psyText = "PSY " + QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket.getPsyData().getPSY(index));
		canvas.drawText(psyText, left + (digitWidth * 5), labelTextHeight + top, paint);
		
		float psyTextWidth = paint.measureText(psyText);
		paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
		canvas.drawText("PSYMA " + QuoteSimpleInitPacket.DECIMALFORMAT_2
				.format(klinePacket.getPsyData().getPSYMA(index)), left+ psyTextWidth
				+ (digitWidth * 8), labelTextHeight + top, paint);

		paint.setColor(QuoteTableHelper.colorLightOrange);
		// The top label and scale use the larger of the packet's top and bottom values, and the
		// bottom uses its bottom value.
		float top1 = Math.max(klinePacket.getPsyData().getPSYAndPSYMATopValue(startIndex, lastVisibleIndex)
				,klinePacket.getPsyData().getPSYAndPSYMABottomValue(startIndex, lastVisibleIndex));
		
		float bottom1 =klinePacket.getPsyData().getPSYAndPSYMABottomValue(startIndex, lastVisibleIndex);
		klinePacket.getPsyData().getPSYAndPSYMABottomValue(startIndex, lastVisibleIndex);
		
		float bottom = Math.min(bottom1, bottom1);
		
		if (priceLabelsLeft) {
			
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(top1), left, indicatorGap+labelTextHeight + top, paint);
			
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(top1), left - 2, indicatorGap+labelTextHeight + top, paint);
		}
		if (priceLabelsLeft) {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottom), left, top + height, paint);
		} else {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottom), left - 2, top + height, paint);
		}

		top = top+labelTextHeight;
		height = height-labelTextHeight;
		float indicatorRange = top1 - bottom;
		float psyPrevX = 0.0f;
		float psyPrevY = 0.0f;
		float psymaPreX = 0.0f;
		float psymaPrevY = 0.0f;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			klinePacket.setIndex(i);
			float x = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;
			float psy = top + (top1 - klinePacket.getPsyData().getPSY(i)) * height / indicatorRange;
			float psyma = top + (top1 - klinePacket.getPsyData().getPSYMA(i)) * height / indicatorRange;
			if (i != startIndex) {
				paint.setColor(QuoteTableHelper.colorPaletteRedTriple[0]);
				canvas.drawLine(psyPrevX, psyPrevY, x, psy, paint);
				paint.setColor(QuoteTableHelper.colorPaletteRedTriple[1]);
				canvas.drawLine(psymaPreX, psymaPrevY, x, psyma, paint);
			}
			psyPrevX = x;
			psyPrevY = psy;
			psymaPreX = x;
			psymaPrevY = psyma;
		}
	}

	/**
	 * Draws ASI and its average. The header is centred in the indicatorGap strip, and the plot
	 * area starts below that whole strip rather than one text row lower as in KDJ or RSI.
	 */
	private void drawAsi(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		int index = getCurrentIndex();
		klinePacket.setIndex(index);
		paint.setColor(ColorTheme.colorLight);
		float labelWidth = paint.measureText("0000000:");
		// The MASI value is placed two widths of "0000000:" to the right of the ASI value.
		int spacing = (int) (labelWidth*2);
		paint.setTextAlign(Paint.Align.LEFT);
		int info_y =( indicatorGap - labelTextHeight)/2+top;
		canvas.drawText("ASI ", left, labelTextHeight + info_y, paint);
	 
		paint.setColor(ColorTheme.colorLight);
		canvas.drawText("ASI "
				+ QuoteSimpleInitPacket.DECIMALFORMAT_3.format(klinePacket
						.getAsiData().getASIData(index)), left + (digitWidth * 5), labelTextHeight + info_y, paint);
		paint.setColor(ColorTheme.colorFall[0]);
		canvas.drawText("MASI "
				+ QuoteSimpleInitPacket.DECIMALFORMAT_3.format(klinePacket
						.getAsiData().getASIMAData(index)), left+spacing + (digitWidth * 5), labelTextHeight + info_y, paint);

		int lastVisibleIndex = getLastVisibleIndex();
		// The scale covers both series: the larger of their tops and the smaller of their bottoms.
		float topValue = Math.max(klinePacket.getAsiData().getASITopValue(startIndex, lastVisibleIndex),
				klinePacket.getAsiData().getASIMATopValue(startIndex, lastVisibleIndex));
		paint.setColor(Color.WHITE);
		if (priceLabelsLeft) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(topValue), left, indicatorGap+labelTextHeight + top, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(topValue), left - 2, indicatorGap+labelTextHeight + top, paint);
		}
		float bottomValue =Math.min(klinePacket.getAsiData().getASIBottomValue(startIndex, lastVisibleIndex),
				klinePacket.getAsiData().getASIMABottomValue(startIndex, lastVisibleIndex));
		if (priceLabelsLeft) {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottomValue), left, top+ height-3, paint);
		} else {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottomValue), left - 2, top+ height-3, paint);
		}
		paint.setAntiAlias(false);
		float indicatorRange = topValue - bottomValue;
		float asiPrevValue = 0.0f;
		float asimaPrevValue = 0.0f;
		float info1_y = top+indicatorGap;
		float heightT = height-indicatorGap;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			int x = left + (candleWidth + 1) * (i - startIndex) + (candleWidth + 1) / 2;
			klinePacket.setIndex( i);
			float asi = klinePacket.getAsiData().getASIData(i);
			float asima = klinePacket.getAsiData().getASIMAData(i);
			
			if (i != startIndex) {
				paint.setColor(ColorTheme.colorFall[0]);
				canvas.drawLine(
						x - candleWidth - 1,
						(int) ( info1_y + heightT * (topValue - asiPrevValue)
								/ indicatorRange),
						x,
						(int) (info1_y + heightT * (topValue - asi)
								/ indicatorRange), paint);
				paint.setColor(ColorTheme.colorFall[1]);
				canvas.drawLine(
						x - candleWidth - 1,
						(int) (info1_y + heightT * (topValue - asimaPrevValue)
								/ indicatorRange),
						x,
						(int) ( info1_y + heightT * (topValue - asima)
								/ indicatorRange), paint);
			}
			asiPrevValue = asi;
			asimaPrevValue = asima;
		}
	}


	/**
	 * Draws a single VR line with the same header and plot layout as ASI, scaled to the window's
	 * VR range.
	 */
	private void drawVr(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		int index = getCurrentIndex();
		klinePacket.setIndex(index);
		paint.setColor(ColorTheme.colorLight);
		paint.setTextAlign(Paint.Align.LEFT);
		int info_y =( indicatorGap - labelTextHeight)/2+top;
		canvas.drawText("VR ", left, labelTextHeight + info_y, paint);
		paint.setColor(ColorTheme.colorFall[0]);
		canvas.drawText("VR "
				+ QuoteSimpleInitPacket.DECIMALFORMAT_3.format(klinePacket
						.getVrData().getVRData(index)), left + (digitWidth * 5), labelTextHeight + info_y, paint);

		int lastVisibleIndex = getLastVisibleIndex();
		float topValue = klinePacket.getVrData().getVRTopValue(startIndex, lastVisibleIndex);
		paint.setColor(Color.WHITE);
		if (priceLabelsLeft) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(topValue), left, indicatorGap+labelTextHeight + top, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(topValue), left - 2, indicatorGap+labelTextHeight + top, paint);
		}
		float bottomValue =klinePacket.getVrData().getVRBottomValue(startIndex, lastVisibleIndex);
	
		if (priceLabelsLeft) {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottomValue), left, top+ height-3, paint);
		} else {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottomValue), left - 2, top+ height-3, paint);
		}
		paint.setAntiAlias(false);
		float indicatorRange = topValue - bottomValue;
		float vrPrevValue = 0.0f;
		float info1_y = top+indicatorGap;
		float heightT = height-indicatorGap;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			int x = left + (candleWidth + 1) * (i - startIndex) + (candleWidth + 1) / 2;
			klinePacket.setIndex( i);
			float vr = klinePacket.getVrData().getVRData(i);
			if (i != startIndex) {
				paint.setColor(ColorTheme.colorFall[0]);
				canvas.drawLine(
						x - candleWidth - 1,
						(int) ( info1_y + heightT * (topValue - vrPrevValue)
								/ indicatorRange),
						x,
						(int) (info1_y + heightT * (topValue - vr)
								/ indicatorRange), paint);
			}
			vrPrevValue = vr;
		}
	}
	/**
	 * Draws BIAS for periods 6, 12 and 24, building the range the same way as RSI: a top no lower
	 * than 0, a bottom capped at Float.MAX_VALUE, then the extremes of all three periods. The plot
	 * area begins below the indicatorGap strip, and segments are skipped at zero values.
	 */
	private void drawBias(int left, int top, int width, int height, Canvas canvas, Paint paint) {
		int index = getCurrentIndex();
		int lastVisibleIndex = getLastVisibleIndex();
		klinePacket.setIndex(index);
		int [] periods = {6, 12, 24};
		paint.setColor(ColorTheme.colorLight);
		paint.setTextAlign(Paint.Align.LEFT);
		int info_y =( indicatorGap - labelTextHeight)/2+top;
		canvas.drawText("BIAS", left, labelTextHeight + info_y, paint);
		paint.setColor(ColorTheme.colorFall[0]);
		canvas.drawText("BIAS1 " + QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket.getBiasData().getBIAS(periods[0], index)), left
				+ digitWidth * 5, labelTextHeight+info_y, paint);
		paint.setColor(ColorTheme.colorFall[1]);
		canvas.drawText("BIAS2 " + QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket.getBiasData().getBIAS(periods[1], index)), left
				+ digitWidth * 16, labelTextHeight+info_y, paint);
		paint.setColor(ColorTheme.colorFall[2]);
		canvas.drawText("BIAS3 " + QuoteSimpleInitPacket.DECIMALFORMAT_2.format(klinePacket.getBiasData().getBIAS(periods[2], index)), left
				+ digitWidth * 27, labelTextHeight+info_y, paint);
		float topValue = klinePacket.getBiasData().getBIASTopValue(periods[0], startIndex, lastVisibleIndex);
		if (!(topValue > 0)) {
			topValue = 0;
		}
		float topValue2 = klinePacket.getBiasData().getBIASTopValue(periods[1], startIndex, lastVisibleIndex);
		if (topValue2 > topValue) {
			topValue = topValue2;
		}
		float topValue3 = klinePacket.getBiasData().getBIASTopValue(periods[2], startIndex, lastVisibleIndex);
		if (topValue3 > topValue) {
			topValue = topValue3;
		}
		float bottomValue = klinePacket.getBiasData().getBIASBottomValue(periods[0], startIndex, lastVisibleIndex);
		if (!(bottomValue < Float.MAX_VALUE)) {	
			bottomValue = Float.MAX_VALUE;
		}
		float bottomValue2 = klinePacket.getBiasData().getBIASBottomValue(periods[1], startIndex, lastVisibleIndex);
		if (bottomValue2 < bottomValue) {
			bottomValue = bottomValue2;
		}
		float bottomValue3 = klinePacket.getBiasData().getBIASBottomValue(periods[2], startIndex, lastVisibleIndex);
		if (bottomValue3 < bottomValue) {
			bottomValue = bottomValue3;
		}
		paint.setColor(ColorTheme.colorYellowLight);
		if (priceLabelsLeft) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(topValue), left, indicatorGap+labelTextHeight + top, paint);
		} else {
			
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(topValue), left - 2, indicatorGap+labelTextHeight + top, paint);
		}
		if (priceLabelsLeft) {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottomValue), left, top + height, paint);
		} else {
			canvas.drawText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(bottomValue), left - 2, top + height, paint);
		}
		top = top+indicatorGap;
		height = height-indicatorGap;
		float rangeValue = topValue - bottomValue;
		float biasLastValue1 = 0.0f;//计算BIAS
		float biasLastValue2 = 0.0f;
		float biasLastValue3 = 0.0f;
		for (int i = startIndex; i < visibleCount + startIndex
				&& i < klinePacket.getDataSize(); i++) {
			klinePacket.setIndex(i);
			int currentX = left + (candleWidth + 1) * (i - startIndex)
					+ (candleWidth + 1) / 2;

			float bias1 = klinePacket.getBiasData().getBIAS(periods[0], i);
			float bias2 = klinePacket.getBiasData().getBIAS(periods[1], i);
			float bias3 = klinePacket.getBiasData().getBIAS(periods[2], i);
			if (i != startIndex) {
				if (0.0f != biasLastValue1 && 0.0f != bias1) {
					paint.setColor(ColorTheme.colorFall[0]);
					canvas.drawLine(
							currentX - candleWidth - 1,
							(int) (top + height
									* (topValue - biasLastValue1) / rangeValue),
							currentX,
							(int) (top + height
									* (topValue - bias1) / rangeValue), paint);
				}
				if (0.0f != biasLastValue2 && 0.0f != bias2) {
					paint.setColor(ColorTheme.colorFall[1]);
					canvas.drawLine(
							currentX - candleWidth - 1,
							(int) (top + height
									* (topValue - biasLastValue2) / rangeValue),
							currentX,
							(int) (top + height
									* (topValue - bias2) / rangeValue), paint);
				}
				if (0.0f != biasLastValue3 && 0.0f != bias3) {
					paint.setColor(ColorTheme.colorFall[2]);
					canvas.drawLine(
							currentX - candleWidth - 1,
							(int) (top + height
									* (topValue - biasLastValue3) / rangeValue),
							currentX,
							(int) (top + height
									* (topValue - bias3) / rangeValue),
							paint);
				}
			}
			biasLastValue1 = bias1;
			biasLastValue2 = bias2;
			biasLastValue3 = bias3;
		}
	}
	
	// indicator panel
	private float indicatorLeft;
	/**
	 * Set by onDraw before the indicator panel is drawn; indicatorTop is the first row below the
	 * header strip. Only isInIndicatorArea reads them.
	 */
	private float indicatorTop;
	/**
	 * Decodes the marker bitmap on first use and keeps it for later draws.
	 */
	private Bitmap getRedPoint() {
		if (null == redPointBitmap) {
			redPointBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.redpoint);
		}
		return redPointBitmap;
	}

	/**
	 * Maps the cursor to a data index: with startIndex 150 and cursorIndex 5 the result is 154.
	 * With no cursor the result is the last bar, or -1 for an empty packet.
	 */
	private int getCurrentIndex() {
		if (0 == cursorIndex) {
			// from the last
			return klinePacket.getDataSize() - 1;
		} else {
			return cursorIndex + startIndex - 1;
		}
	}

	/**
	 * Prints the dates of the first and last visible bars at the two ends of the row. While a
	 * cursor shows, it also prints the cursor bar's date on a focus background.
	 */
	private void drawDateAxis(int left, int top, int width, int height,
			Canvas canvas, Paint paint) {
		if (null == klinePacket || klinePacket.getDataSize() == 0) {
			return;
		}
		int offset = 0;
		if (!priceLabelsLeft) {
			float tagWidth = paint.measureText("00000.0");
			
			int gutter = (int) (tagWidth + 2);
			offset = gutter;
			left += gutter;
			width -= gutter;
		}

		paint.setColor(QuoteTableHelper.colorBlueGrayAlt);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);

		if (null != klinePacket) { // display "Start time" and "End time"
			String startTime = formatDate(klinePacket.getDate(startIndex));

			canvas.drawText(startTime, left, top + height, paint);

			// Here the last visible bar is startIndex + visibleCount - 1, clamped to the data and
			// to 0.
			int lastVisibleIndex = startIndex + visibleCount - 1;

			if (lastVisibleIndex > klinePacket.getDataSize() - 1) {
				lastVisibleIndex = klinePacket.getDataSize() - 1;
			}
			if (lastVisibleIndex >= klinePacket.getDataSize()) {
				lastVisibleIndex = klinePacket.getDataSize() - 1;
			}
			if (lastVisibleIndex < 0) {
				lastVisibleIndex = 0;
			}

			paint.setTextAlign(Paint.Align.RIGHT);
			String endTime = formatDate(klinePacket
					.getDate(lastVisibleIndex));
			canvas.drawText(endTime, left + width, top + height, paint);
		}

		// Date field focus
		if (cursorIndex > 0) {
			
			klinePacket.setIndex(startIndex + cursorIndex - 1);
			
			String dateString = formatDate(klinePacket.getDate());
			// Half the label width, rounded down to whole pixels.
			float dateLabelMiddle = (int) (paint.measureText(dateString) + 2) / 2;
			float labelCenterX = cursorX;
			// The label is centred on the cursor line but kept inside the chart. With offset 62
			// and a half-width of 40, a cursor at 70 moves the centre to 102, and a cursor near
			// the right end stops at offset + width - 40.
			if (cursorX < (offset + dateLabelMiddle)) {
				labelCenterX = offset + dateLabelMiddle;
			} else if (cursorX > (width - dateLabelMiddle + offset)) {
				labelCenterX = (width - dateLabelMiddle) + offset;
			}

			paint.setAntiAlias(true);
			paint.setColor(0xff737e85);
			RectF rect = new RectF(labelCenterX - dateLabelMiddle - 5, top
					+ height - labelTextHeight - 1, labelCenterX + dateLabelMiddle
					+ 5, top + height + 6);
			paint.setColor(QuoteTableHelper.colorShadow);
			paint.setStyle(Paint.Style.FILL);
			focusBackground.draw(canvas, rect);

			paint.setColor(QuoteTableHelper.colorMutedRed);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			canvas.drawText(dateString, labelCenterX, top + height, paint);
		}
	}

	/**
	 * End index passed to the range queries: startIndex + visibleCount, capped at the last bar.
	 * With 250 bars, startIndex 150 and 100 slots the cap gives 249; with startIndex 100 the
	 * result is 200.
	 */
	private int getLastVisibleIndex() {
 
		int lastVisibleIndex = startIndex + visibleCount;
		if(lastVisibleIndex>klinePacket.getDataSize()-1){
			return klinePacket.getDataSize()-1;
		}
		return lastVisibleIndex;
	}

	/**
	 * Clears the cursor and posts what = 9998 to the callback handler, if one is set, even when no
	 * cursor was shown. Zooming calls this before changing candleWidth.
	 */
	public void resetCursor() {
		if (cursorIndex != 0) {
			cursorIndex = 0;
		}
		Message msg = new Message();
		msg.what = 9998;
		if (null != callbackHandler) {
			callbackHandler.sendMessage(msg);
		}

	}

	/**
	 * Negative values are mirrored and the result is wrapped into 0..7, so -9 becomes 9 and then
	 * 1, the RSI panel. The view is not redrawn here.
	 */
	public void setIndicatorType(int type) {
		if (type < 0) {
			type = -type;
		}
		type = type % indicatorCount;
		indicatorType = type;

	}

	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	/**
	 * A null codeInfo is ignored. priceFormat is replaced only when the decimal count indexes
	 * decimalPatterns; otherwise the earlier format stays. Kind 0 instruments get a whole-number
	 * closeFormat, and the rest share the priceFormat object.
	 */
	public void setCodeInfo(CodeInfo codeInfo) {
		if (null != codeInfo) {
			this.codeInfo = codeInfo;
			int decimalPointSize = QuoteSimpleInitPacket
					.getDecimalPointSize(this.codeInfo);
			if (decimalPointSize < decimalPatterns.length) {
				priceFormat = new DecimalFormat(
						decimalPatterns[decimalPointSize]);
			}
			if (this.codeInfo.getKind() == 0) {
				closeFormat = new DecimalFormat(decimalPatterns[0]);
			} else {
				closeFormat = priceFormat;
			}
		}
	}

	/**
	 * A null packet is ignored. Replacing resets the window to the newest bars and scrollPosition
	 * to 90. Appending prepends the new bars as older data through addDataBefore and sets
	 * startIndex to their count. With 200 new bars and a window at 0, startIndex becomes 200, so
	 * the same bar stays first on screen. Appending needs an earlier replace to have set
	 * klinePacket. Neither path redraws.
	 */
	public void setData(QuoteKlinePacket klinePacket, boolean append) {
		if (null != klinePacket) {
			if (append) {
				startIndex = klinePacket.getDataSize();
				this.klinePacket.addDataBefore(klinePacket);
			} else {
				startIndex = -1;
				scrollPosition = 90;
				this.klinePacket = klinePacket;
			}
			dataChanged = true;
		}
	}

	/**
	 * Returns true when x falls within the marker's width, when y falls within its height, or when
	 * x is within 50 pixels of the cursor line; any one of the three is enough.
	 */
	public boolean isNearCursor(float x, float y) {
		return (x > redPointX && x < (redPointX + redPointWidth))
				|| (y > redPointY && y < (redPointY + redPointHeight))
				|| (x >= (cursorX - 50) && x <= (cursorX + 50));
	}

	public boolean hasCursor() {
		return cursorIndex != 0;
	}

	/**
	 * Adds zoom-out and zoom-in buttons to an AbsoluteLayout parent, once; with any other parent
	 * it does nothing. The buttons sit 62 dp from the right edge and 30 dp apart. Their top works
	 * out to 29 dp plus amountGap above the volume panel's top as onDraw lays it out. Both share
	 * zoomClickListener, and ids 0 and 1 are the only difference in how they are set up.
	 */
	public void addZoomButtons() {
		AbsoluteLayout.LayoutParams params = null;
		ViewParent parent = getParent();
		if(zoomButtonsAdded||!(parent instanceof AbsoluteLayout)) {
			return;
		}
		AbsoluteLayout viewParent = (AbsoluteLayout) parent;
		int offset = getWidth() - QuoteUtils.dpToPx(getContext(), 62);
		indicatorHeight = (getHeight() - topMargin - amountGap
				- indicatorGap - labelTextHeight) / 5;
		int top = getHeight() - indicatorHeight * 2 - labelTextHeight
				- indicatorGap - QuoteUtils.dpToPx(getContext(), 29) - amountGap;
		params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, offset, top);
		
		ImageButton buttonZoomOut = new ImageButton(getContext());
		buttonZoomOut.setImageResource(R.drawable.zoom_out);
		buttonZoomOut.setBackgroundResource(android.R.color.transparent);
		buttonZoomOut.setLayoutParams(params);
		buttonZoomOut.setPadding(5, 5, 5, 5);
		buttonZoomOut.setId(0);
		buttonZoomOut.setOnClickListener(zoomClickListener);
		viewParent.addView(buttonZoomOut);
		
		params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, offset
						+ QuoteUtils.dpToPx(getContext(), 30), top);
		ImageButton buttonZoomIn = new ImageButton(getContext());
		buttonZoomIn.setImageResource(R.drawable.zoom_in);
		buttonZoomIn.setBackgroundResource(android.R.color.transparent);
		buttonZoomIn.setLayoutParams(params);
		buttonZoomIn.setPadding(5, 5, 5, 5);
		buttonZoomIn.setId(1);
		buttonZoomIn.setOnClickListener(zoomClickListener);
		viewParent.addView(buttonZoomIn);
		zoomButtonsAdded = true;
	}

	/**
	 * Lays out the panels and paints them top to bottom. The legend is centred in the topMargin
	 * strip, and each panel's top is the previous panel's bottom plus any gap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		this.addZoomButtons();
		super.onDraw(canvas);

		if (null == klinePacket) {
			return;
		}

		int width = getWidth();
		viewWidth = width;
		Paint paint = chartPaint; // will be reused
		paint.setTextSize(textSize);
		paint.setTypeface(normalTypeface);
		paint.setAntiAlias(true);

		// count view heights
		indicatorHeight = (getHeight() - topMargin
				- amountGap - indicatorGap - labelTextHeight) / 5;

		// What remains after the fixed strips is split into fifths: the indicator and volume
		// panels get one fifth each and the price panel gets the rest. With a height of 800,
		// topMargin 30, amountGap 20, indicatorGap 30 and 20 px text rows, 700 remains, giving
		// 140, 140 and 420.
		volumeChartHeight = indicatorHeight;

		mainChartHeight =  getHeight()-topMargin-amountGap-indicatorGap-labelTextHeight - indicatorHeight - volumeChartHeight;


		int drawTop = 0;
		int drawLeft = 0;
		//先画头部指标
			drawMaLegend(drawLeft, drawTop + (topMargin - labelTextHeight)
					/ 2, width, labelTextHeight, canvas, paint);
	
		drawTop += topMargin;
		// The price panel goes first because it sets visibleCount, startIndex, chartLeft and the
		// cursor x that the later panels use.
		drawMainChart(drawLeft, drawTop, width, mainChartHeight, canvas, paint);
	
		drawTop += mainChartHeight;
		drawTop += amountGap;
		drawVolumeChart(drawLeft, drawTop, width, volumeChartHeight, canvas,
				paint);
	
		drawTop += volumeChartHeight;
		indicatorLeft = drawLeft;
		indicatorTop = drawTop + indicatorGap;
		// The indicator panel gets its header strip plus indicatorHeight.
		drawIndicatorPanel(drawLeft, drawTop, width, indicatorGap
				+ indicatorHeight, canvas, paint);

		drawTop += indicatorGap;
		drawTop += indicatorHeight;

		drawDateAxis(drawLeft, drawTop, width,
				labelTextHeight, canvas, paint);

		// The cursor bar's figures are sent after painting, on every draw while a cursor shows.
		if (cursorIndex != 0 && klinePacket.getDataSize() > 0) {
			sendQuoteInfo();
		}
	}

	/**
	 * Left and right move the cursor, up zooms in and down zooms out; other keys go to View.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			this.moveCursor(keyCode);
			invalidate();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The matching key-ups are consumed, so only the key-down acts.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Lifting the finger stops edge auto-scrolling.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchHeld = true;
			uiHandler.removeCallbacks(scrollRunnable);
		}
		
		float x = ev.getX();
		// near the chart edges the cursor keeps scrolling on its own
		if (ev.getAction() == MotionEvent.ACTION_MOVE && hasCursor()) {
			touchX = x;
			// Each move event inside either edge zone posts the scroll runnable again; moving back
			// inside removes the pending posts.
			if (x <= chartLeft + edgeThreshold || x >= chartLeft + chartWidth - edgeThreshold) {
				touchHeld = false;
				uiHandler.post(scrollRunnable);
			} else {
				touchHeld = true;
				uiHandler.removeCallbacks(scrollRunnable);
			}
		}

		 int action = ev.getAction();
		 int actionCode = action & MotionEvent.ACTION_MASK;
		 // Masking the action catches a second finger going down whatever its pointer index, which
		 // starts a pinch; a finger lifting ends it.
		 if(actionCode==MotionEvent.ACTION_POINTER_DOWN) {
		 lastPinchDistance = spanBetweenPointers(ev);
		 }else if(lastPinchDistance!=-1&&actionCode==MotionEvent.ACTION_MOVE){
		 float newSpacing = spanBetweenPointers(ev);
		 float pinchDistanceDelta =  newSpacing-lastPinchDistance ;
		 // Each 20 pixel change in finger spacing is one zoom step, and after a step the baseline
		 // moves to the new spacing, so a long pinch zooms several times. Spreading from 200 to
		 // 225 zooms in once, and the next step needs 245.
		 if (pinchDistanceDelta > 20.0f) {
			 this.moveCursor(KeyEvent.KEYCODE_DPAD_UP);
			 lastPinchDistance = newSpacing;
		 } else if (pinchDistanceDelta < -20.0f) {
			 this.moveCursor(KeyEvent.KEYCODE_DPAD_DOWN);
			 lastPinchDistance = newSpacing;
		 }
		 }else if(lastPinchDistance != -1 && (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP)) {
		 lastPinchDistance = -1;
		 }
		// Every event, pinch or not, also reaches the gesture detector.
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * Purely horizontal rolls move the cursor and redraw. Purely vertical rolls zoom, with up
	 * (negative y) zooming in. Diagonal motion goes to View.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		float x = event.getX(); // rolling right or left
		float y = event.getY(); // rolling top or down
		if (y == 0) {
			if (x > 0) {
				this.moveCursor(KeyEvent.KEYCODE_DPAD_RIGHT);
			} else if (x < 0) {
				this.moveCursor(KeyEvent.KEYCODE_DPAD_LEFT);
			}
			invalidate();
			return true;
		} else if (x == 0) {
			if (y < 0) {
				this.moveCursor(KeyEvent.KEYCODE_DPAD_UP);
			} else if (y > 0) {
				this.moveCursor(KeyEvent.KEYCODE_DPAD_DOWN);
			}
			return true;
		} else {
			return super.onTrackballEvent(event);
		}
	}

    /**
     * Moves the cursor one bar toward the edge zone the finger is in; at the first or last slot,
     * moveCursor scrolls the window instead. The right zone also requires that x is not past the
     * chart's right edge.
     */
    private void scrollOnEdge(float x) {
        if(x <= chartLeft + edgeThreshold){
            moveCursor(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if(x >= chartLeft + chartWidth - edgeThreshold && x <= chartLeft + chartWidth){
            moveCursor(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        postInvalidate();
    }

	/**
	 * All cursor, scroll and zoom changes pass through here. Each ends in postInvalidate, except a
	 * left or right move made while the packet is missing.
	 */
	private void moveCursor(int direction) {
		if(KeyEvent.KEYCODE_DPAD_UP==direction){ /// 放大 
			this.resetCursor();
			// Zooming clears the cursor and returns to the newest bars. A zoom-in is undone when
			// the candle would exceed a fifteenth of the view width: with a 480 px view the limit
			// is 32, so 31 stays 31.
			startIndex = -1;
			candleWidth += 2;
			if (candleWidth > viewWidth/15){
				candleWidth -= 2;
			}
		}else if(direction == KeyEvent.KEYCODE_DPAD_DOWN /*缩小*/ ){
			
			this.resetCursor();
			startIndex = -1;
			// This step never leaves the width below 1: 3 becomes 1, and 1 would become -1 and is
			// set back to 1.
			candleWidth -= 2;
			if(candleWidth<=0){
				candleWidth  = 1;
			}
		}else if (direction == KeyEvent.KEYCODE_DPAD_LEFT) {  
			if (null == klinePacket) {
				return;
			}
			// With no cursor, the first left press puts it on the last visible slot, or on the
			// last bar when there are fewer bars than slots.
			if (cursorIndex == 0) { // IndexOfScreenBorder
				if (visibleCount > klinePacket.getDataSize()) { //小于一屏
					cursorIndex = klinePacket.getDataSize(); 
				} else {//大于一屏不滚动.
					cursorIndex = visibleCount;
				}
			} else if (cursorIndex == 1) {//开始滚动
				if (startIndex > 0) { //开始方向滚动 ,并且cursorIndex 保持第一个，即滚动前的最后一个值
					startIndex--;
				} else if (dataChanged) {
					dataChanged = false;
				}
			} else {
				cursorIndex--;
			}
		} else if (direction == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (null == klinePacket) {
				return;
			}
			// At the last slot the window scrolls forward while bars remain beyond it. Otherwise
			// the cursor moves right only while a bar exists there: with startIndex 100, 120 bars
			// and the cursor at 20, 100 + 20 is not below 120, so it stays.
			if (cursorIndex == visibleCount) {// IndexOfScreenBorder
				if (startIndex + visibleCount < klinePacket.getDataSize()) {//可以继续滚动
					startIndex++;//向前滚动 .
				}
			} else {
				if(startIndex + cursorIndex <  klinePacket.getDataSize())
				cursorIndex++;
			}
		}
		postInvalidate();
	}

	/**
	 * Sends the cursor bar's open, high, low, close, previous close, change, volume, money and
	 * hand figures to callbackHandler with what = 9999. The figures go as strings under fixed
	 * Bundle keys, each with a matching color int.
	 */
	private void sendQuoteInfo() {

		klinePacket.setIndex(startIndex + cursorIndex - 1);
		float preClosePrice = 0;
		// The comparison price is the previous bar's close. The first bar compares with its own
		// close and shows "--%" for its change.
		if (startIndex + cursorIndex - 1 <= 0) {
			preClosePrice = klinePacket.getClosePrice(0);
		} else {
			preClosePrice = klinePacket
					.getClosePrice(startIndex + cursorIndex - 1 - 1);
		}
		Message message = new Message();
		message.what = 9999;
		Bundle bundle = new Bundle();

		bundle.putString("openPrice", QuoteSimpleInitPacket
				.getDecimalFormat(codeInfo)
				.format(klinePacket.getOpenPrice()));
		bundle.putInt("openPriceColor", QuoteTableHelper.pickCompareColor(
				klinePacket.getOpenPrice(), preClosePrice, Color.WHITE));

		bundle.putString("maxPrice", QuoteSimpleInitPacket
				.getDecimalFormat(codeInfo)
				.format(klinePacket.getMaxPrice()));
		bundle.putInt("maxPriceColor", QuoteTableHelper.pickCompareColor(
				klinePacket.getMaxPrice(), preClosePrice, Color.WHITE));

		if (startIndex + cursorIndex - 1 <= 0) {
			bundle.putString("range", "--%");
			bundle.putInt("rangeColor", QuoteTableHelper
					.pickCompareColor(0, preClosePrice, Color.WHITE));
		} else {
			bundle.putString("range", klinePacket.getUpDownPercentStr() + "%");
			bundle.putInt("rangeColor", QuoteTableHelper.pickCompareColor(
					klinePacket.getClosePrice(), preClosePrice, Color.WHITE));
		}

		// Market 16384 shows "--" for money instead of a value.
		if (16384 == codeInfo.getMarket()) {
			bundle.putString("money", "--");
			bundle.putInt("moneyColor", -859136);
		} else {
			bundle.putString("money", QuoteUtils.formatDecimal(
					klinePacket.getTotalDealAmountOfMoneyStr(), 2));
			bundle.putInt("moneyColor", -859136);
		}

		bundle.putString("minPrice", QuoteSimpleInitPacket
				.getDecimalFormat(codeInfo)
				.format(klinePacket.getMinPrice()));
		bundle.putInt("minPriceColor", QuoteTableHelper.pickCompareColor(
				klinePacket.getMinPrice(), preClosePrice, Color.WHITE));

		bundle.putString("amount",QuoteUtils.formatDecimal(klinePacket.getTotalDealAmountStr(), 2));
		bundle.putInt("amountColor", -859136);
		
		bundle.putString("closePrice", QuoteSimpleInitPacket
				.getDecimalFormat(codeInfo)
				.format(klinePacket.getClosePrice()));
		bundle.putInt("closePriceColor", QuoteTableHelper.pickCompareColor(
				klinePacket.getClosePrice(), preClosePrice, Color.WHITE));

		bundle.putString("prevClosePrice", klinePacket.getPreClosePriceStr());
		bundle.putInt("prevClosePriceColor", Color.WHITE);

		// the hand volume is scaled by instrument kind and market
		String changedHand ;
		// The hand figure passes handVolume scaled by kind and market: divided by 10 for kind 3,
		// by 100 for market 4096, and unchanged otherwise.
		if(codeInfo.getKind() == 3){
			changedHand= klinePacket.getChangedHand(handVolume/10);
		}else{
			if(codeInfo.getMarket() == 4096) {
				changedHand= klinePacket.getChangedHand(handVolume/100);
			}else{
				changedHand= klinePacket.getChangedHand(handVolume );
			}
		}
		bundle.putString("hand", changedHand);
		bundle.putInt("handColor", -859136);

		message.setData(bundle);

		if (null != callbackHandler) {
			callbackHandler.sendMessage(message);
		}
	}

	// Accessors used by the gesture, auto-scroll and zoom button listeners.

	public static int accessIndexAtX(KlineView view, float x) {
		return view.indexAtX(x);
	}

	public static int addScrollPosition(KlineView view, int delta) {
		// Adds delta to scrollPosition and returns the new value.
		return view.scrollPosition += delta;
	}

	public static QuoteKlinePacket getKlinePacket(KlineView view) {
		return view.klinePacket;
	}

	public static boolean accessIsInMainChart(KlineView view, float x, float y) {
		return view.isInMainChart(x, y);
	}

	/**
	 * Returns its argument, so a listener can use the call as a value.
	 */
	public static boolean setTouchHeld(KlineView view, boolean held) {
		view.touchHeld = held;
		return held;
	}

	public static float getChartLeft(KlineView view) {
		return view.chartLeft;
	}

	public static void accessScrollOnEdge(KlineView view, float x) {
		view.scrollOnEdge(x);
	}

	public static void accessMoveCursor(KlineView view, int direction) {
		view.moveCursor(direction);
	}

	public static boolean accessIsInIndicatorArea(KlineView view, float x, float y) {
		return view.isInIndicatorArea(x, y);
	}

	public static float getChartWidth(KlineView view) {
		return view.chartWidth;
	}

	public static Handler getCallbackHandler(KlineView view) {
		return view.callbackHandler;
	}

	public static int getScrollPosition(KlineView view) {
		return view.scrollPosition;
	}

	public static int getVisibleCount(KlineView view) {
		return view.visibleCount;
	}

	public static int nextIndicatorType(KlineView view) {
		// Increments without wrapping. For any value past 7, drawIndicatorPanel's default case
		// draws MACD until setIndicatorType wraps the value.
		return ++view.indicatorType;
	}

	public static float getTouchX(KlineView view) {
		return view.touchX;
	}

	public static boolean isTouchHeld(KlineView view) {
		return view.touchHeld;
	}

	public static Runnable getScrollRunnable(KlineView view) {
		return view.scrollRunnable;
	}

	public static Handler getUiHandler(KlineView view) {
		return view.uiHandler;
	}
}
