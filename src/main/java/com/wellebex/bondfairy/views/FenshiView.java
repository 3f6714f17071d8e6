/*
 * The data reaches the chart through updateTrendData, or through updateAutoData pushes applied on
 * the UI thread. refresh then lays out the chart, places the cursor, sends the price and average
 * texts to mainView and invalidates, and onDraw paints from the same fields. The packet has one
 * current-point cursor, moved by setIndex, which refresh and onDraw both move before every read.
 * So each getCurrentPrice gives the point that was set last. The static accessors let code outside
 * the class read and write the cursor position, the data size and the packets.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.QuoteLeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendAbstractPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendPacket;

import java.text.DecimalFormat;
import java.util.List;

import unnamed.CodeInfoHolder;
import unnamed.FenshiGestureListener;
import unnamed.FenshiUpdateTask;
import unnamed.QuoteTableHelper;

/**
 * 分时图: the intraday price and average lines over the day's minutes, the minute volumes below
 * them, and a cross cursor placed by touch. The price and average of the cursor point (or of the
 * latest point while no cursor is shown) go to the FenshiMainView labels above the chart.
 */
public class FenshiView extends View {

	/** Told when the chart is dragged. */
	public interface ChangeListener {
		void notifyChanged();
	}

	/** 1-based point under the cursor; 0 means no cursor. */
	public int selectedIndex = 0;

	private FenshiMainView mainView;
	private CodeInfoHolder codeInfoHolder;
	private ChangeListener listener;

	/** Today's trend (primary) and the lead trend (secondary, used in lead mode). */
	private QuoteTrendAbstractPacket trendData;
	private QuoteLeadTrendPacket leadData;
	private boolean leadMode = false;
	/**
	 * The number of points in the shown packet: index dataSize-1 is the latest point. It is set by
	 * updateTrendData and setDataSize, and every loop and clamp here is bounded by it.
	 */
	private int dataSize = 0;
	/** Minutes of the trading day; the x axis has one step per minute after the opening point. */
	private int tradingMinutes = 240;

	/** Where the cursor cross meets the price line, and the point the labels hold. */
	private float highlightX;
	private float highlightY;
	private int holdIndex;
	/**
	 * holdIndex is 0-based, unlike selectedIndex; holdOffset is the x of the cursor's vertical
	 * line in onDraw.
	 */
	private float holdOffset;

	/** The price chart and volume chart areas of the last layout. */
	private float chartLeft;
	private float chartTop;
	private float chartWidth;
	private float priceHeight;
	private float volumeTop;
	private float volumeHeight;

	private final Paint paint = new Paint();
	private final GestureDetector gestureDetector;

	public FenshiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new FenshiGestureListener(this));
		paint.setAntiAlias(true);
	}

	public void setMainView(FenshiMainView mainView) {
		this.mainView = mainView;
	}

	/**
	 * A new code or previous close: the day length comes from the code's trading sessions, and
	 * the cursor is cleared.
	 */
	public void setCodeInfoHolder(CodeInfoHolder holder) {
		this.codeInfoHolder = holder;
		// Without the shared init packet, a code or a session list, the day keeps its previous
		// length, which is 240 at first.
		if (QuoteSimpleInitPacket.getInstance() != null && holder.getCodeInfo() != null) {
			List<SecuTypeTime> times = QuoteSimpleInitPacket.getInstance()
					.getOpenCloseTime(holder.getCodeInfo().getCodeType());
			if (times != null && times.size() > 0) {
				// The sum is reset first, so a new code does not add to the old total.
				tradingMinutes = 0;
				for (SecuTypeTime time : times) {
					tradingMinutes += time.getCloseTime() - time.getOpenTime();
				}
			}
		}
		selectedIndex = 0;
		refresh();
	}

	public void updateTrendData(QuoteTrendPacket packet, CodeInfo codeInfo) {
		if (packet == null) {
			return;
		}
		// The packet is tagged with the code before it is stored. leadMode is cleared so this
		// packet is the one that is drawn.
		packet.setAnsCodeInfo(codeInfo);
		trendData = packet;
		leadMode = false;
		dataSize = packet.getDataSize();
		refresh();
	}

	/** The push is taken into the trend on the UI thread, then the chart and labels are redrawn. */
	public void updateAutoData(QuoteRtdAutoPacket packet, CodeInfo codeInfo) {
		// Both tasks go to the view's handler queue in order, so the redraw runs after the push
		// has been applied.
		post(new FenshiUpdateTask(this, packet, codeInfo));
		post(this::refresh);
	}

	/** True while the cursor is shown: the chart then keeps the touches (no paging). */
	public boolean hasData() {
		return isSelecting();
	}

	public boolean isSelecting() {
		return selectedIndex != 0;
	}

	/** The 1-based point nearest to x, within the points there are. */
	public int indexAt(float x) {
		// x is scaled to minutes, rounded and made 1-based. With chartLeft 1, chartWidth 240, 240
		// minutes and x 100.6, round(99.6)+1 = 101. Math.max(1, chartWidth) avoids a division by
		// zero before layout.
		int index = Math.round((x - chartLeft) * tradingMinutes / Math.max(1f, chartWidth)) + 1;
		if (index > dataSize) {
			index = dataSize;
		}
		// Past the last point the index is clamped to dataSize. Left of the chart it is raised to
		// 1, or to 0 when there are no points.
		return Math.max(index, dataSize > 0 ? 1 : 0);
	}

	/** Close to the cursor line or to the point it marks. */
	public boolean isNearCursor(float x, float y) {
		// Either test is enough: within 50 px sideways of the vertical line, or within 20 px of
		// the horizontal line.
		return Math.abs(x - highlightX) <= 50 || Math.abs(y - highlightY) <= 20;
	}

	/** Moves the labels to the cursor point (or the latest point) and redraws. */
	public void refresh() {
		// Layout comes first because xOf and yOf use the chart area.
		layoutChart();
		QuoteTrendAbstractPacket data = currentData();
		if (isSelecting() && data != null && dataSize > 0) {
			// selectedIndex can exceed the point count after a shorter packet arrives, so it is
			// clamped: selectedIndex 250 with 120 points holds index 119.
			holdIndex = Math.min(selectedIndex, dataSize) - 1;
			data.setIndex(holdIndex);
			holdOffset = xOf(holdIndex);
			highlightX = holdOffset;
			highlightY = yOf(data.getCurrentPrice());
		} else {
			// With no cursor the labels follow the latest point. With no points this is -1, and
			// the check below then leaves "--".
			holdIndex = dataSize - 1;
		}
		if (mainView != null) {
			mainView.setLeadLabelMode(leadMode);
			mainView.setAverageVisible(dataSize > 0);
			String price = "--";
			String average = "--";
			if (data != null && holdIndex >= 0 && codeInfoHolder != null) {
				DecimalFormat format = QuoteSimpleInitPacket.getDecimalFormat(codeInfoHolder.getCodeInfo());
				// The packet's cursor is set again because the else branch never set it, and
				// onDraw may have moved it.
				data.setIndex(holdIndex);
				price = format.format(data.getCurrentPrice());
				average = format.format(data.getCurrentAveragePrice());
			}
			// The previous close goes with the texts, or 0 without a holder.
			mainView.setPriceTexts(price, average, codeInfoHolder == null ? 0 : codeInfoHolder.getRatio());
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refresh();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// onDraw can run without a refresh before it, so the chart area is taken again from the
		// current size.
		layoutChart();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setColor(QuoteTableHelper.colorDarkGray);
		canvas.drawRect(chartLeft, chartTop, chartLeft + chartWidth, chartTop + priceHeight, paint);
		// yOf maps the previous close to the middle of the price area, so this line marks it.
		canvas.drawLine(chartLeft, chartTop + priceHeight / 2, chartLeft + chartWidth, chartTop + priceHeight / 2, paint);
		canvas.drawRect(chartLeft, volumeTop, chartLeft + chartWidth, volumeTop + volumeHeight, paint);

		QuoteTrendAbstractPacket data = currentData();
		if (data == null || dataSize == 0) {
			return;
		}
		Path pricePath = new Path();
		Path averagePath = new Path();
		// Bars are scaled to the highest minute volume the packet reports. The floor of 1 keeps an
		// all-zero day from dividing by zero.
		float maxVolume = Math.max(1, data.getTopDealAmountDuringPointedTimes());
		// Each bar's colour compares its price with the point before it, starting from the
		// previous close. A rise or an equal price takes the first colour of the pair.
		float previous = prevClose();
		for (int i = 0; i < dataSize; i++) {
			data.setIndex(i);
			float x = xOf(i);
			float price = data.getCurrentPrice();
			float average = data.getCurrentAveragePrice();
			if (i == 0) {
				pricePath.moveTo(x, yOf(price));
				averagePath.moveTo(x, yOf(average));
			} else {
				pricePath.lineTo(x, yOf(price));
				averagePath.lineTo(x, yOf(average));
			}
			long volume = data.getCurrentTotal2();
			if (volume > 0) {
				paint.setColor(price >= previous ? QuoteTableHelper.colorGradientPair[0] : QuoteTableHelper.colorGradientPair[1]);
				// With volumeHeight 100, a volume of half maxVolume gives a bar from 50 px below
				// volumeTop down to the bottom.
				canvas.drawLine(x, volumeTop + volumeHeight * (1 - volume / maxVolume), x, volumeTop + volumeHeight, paint);
			}
			previous = price;
		}
		paint.setColor(QuoteTableHelper.colorWhite);
		canvas.drawPath(pricePath, paint);
		// The average line is drawn only for today's trend, not in lead mode.
		if (!leadMode) {
			paint.setColor(QuoteTableHelper.colorLightOrange);
			canvas.drawPath(averagePath, paint);
		}
		if (isSelecting()) {
			paint.setColor(QuoteTableHelper.colorWhiteAlt);
			// The vertical line crosses both charts at holdOffset, and the horizontal line crosses
			// the price width at highlightY.
			canvas.drawLine(holdOffset, chartTop, holdOffset, volumeTop + volumeHeight, paint);
			canvas.drawLine(chartLeft, highlightY, chartLeft + chartWidth, highlightY, paint);
		}
	}

	private QuoteTrendAbstractPacket currentData() {
		return leadMode ? leadData : trendData;
	}

	private float prevClose() {
		return codeInfoHolder == null ? 0 : codeInfoHolder.getRatio();
	}

	/** Price chart on the top two thirds, volumes on the rest. */
	private void layoutChart() {
		// A one-pixel inset on every side keeps the frame strokes inside the padding.
		chartLeft = getPaddingLeft() + 1;
		chartTop = getPaddingTop() + 1;
		chartWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 2;
		float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2;
		// With 298 px of usable height, the price chart gets 198.67, then a 4 px gap, and the
		// volume chart gets 95.33.
		priceHeight = height * 2 / 3;
		volumeTop = chartTop + priceHeight + 4;
		volumeHeight = Math.max(0, height - priceHeight - 4);
	}

	private float xOf(int index) {
		// Index 0 is the left edge and index tradingMinutes is the right edge, so tradingMinutes+1
		// points fit across.
		return chartLeft + index * chartWidth / tradingMinutes;
	}

	/** The price range is symmetric around the previous close, which sits in the middle. */
	private float yOf(float price) {
		float close = prevClose();
		float range = 0.01f;
		QuoteTrendAbstractPacket data = currentData();
		if (data != null && dataSize > 0) {
			// The range is the larger distance of max or min from the close, never below 0.01, so
			// a flat day does not divide by zero. With close 10, max 10.5 and min 9.8, the range
			// is 0.5, so 10.5 sits at the top edge and 9.5 at the bottom.
			range = Math.max(range, Math.max(Math.abs(data.getMaxPrice() - close), Math.abs(close - data.getMinPrice())));
		}
		return chartTop + priceHeight / 2 - (price - close) / range * priceHeight / 2;
	}

	/**
	 * These static accessors read or write the private state for code outside the class. Each
	 * setter returns the value it stored and redraws nothing.
	 */
	public static ChangeListener getListener(FenshiView view) {
		return view.listener;
	}

	/** Inside the price or volume chart of the last layout. */
	public static boolean isInChart(FenshiView view, float x, float y) {
		// The y range also covers the 4 px gap between the two charts.
		return x >= view.chartLeft && x <= view.chartLeft + view.chartWidth
				&& y >= view.chartTop && y <= view.volumeTop + view.volumeHeight;
	}

	public static float setHighlightX(FenshiView view, float x) {
		return view.highlightX = x;
	}

	public static float setHighlightY(FenshiView view, float y) {
		return view.highlightY = y;
	}

	public static int setHoldIndex(FenshiView view, int index) {
		return view.holdIndex = index;
	}

	public static float setHoldOffset(FenshiView view, float offset) {
		return view.holdOffset = offset;
	}

	public static boolean isUsingPrimaryData(FenshiView view) {
		return !view.leadMode;
	}

	public static QuoteTrendAbstractPacket getPrimaryData(FenshiView view) {
		return view.trendData;
	}

	public static QuoteTrendAbstractPacket getSecondaryData(FenshiView view) {
		return view.leadData;
	}

	/**
	 * This only stores the count. Call refresh afterwards so that the cursor, the labels and the
	 * drawing use it.
	 */
	public static int setDataSize(FenshiView view, int size) {
		return view.dataSize = size;
	}
}
