/*
 * Draws an intraday price chart for one security: a price area on top with dashed grid, price
 * curve, gradient fill and either an average-price line or a lead-indicator line, and an optional
 * volume-bar strip below. Callers must call setCodeInfo first, because setTrendPacket and
 * updateAutoPush return early without a code. After that they feed data through setTrendPacket,
 * updateAutoPush and the limit-price setters. onDraw picks the active packet, splits the height,
 * and draws price then volume. Drawing the price area fills gridLineYs and maxPrice/minPrice,
 * which the axis labels drawn afterwards rely on.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.QuoteHisTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteLeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendAbstractPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendPacket;
import com.wellebex.bondfairy.dhzq.R;

import java.text.DecimalFormat;
import java.util.List;

import unnamed.ColorTheme;
import unnamed.QuoteTableHelper;
import unnamed.QuoteUtils;
import unnamed.ViewInvalidateTask;

/**
 * 分时图显示控件
 */
public class ColligateFenshiView extends View {
    /**
     * Vertical inset used by the gradient and by the bottom edge of the filled area under the
     * price curve.
     */
    private final int topPadding = 5;

    /* 数据 */
    private final int startIndex = 0;// 起始索引
    /**
     * Fallback x-axis length used when session times are unavailable or there are more than three
     * sessions.
     */
    private final int maxPoints = 241;// 最大的数据点

    private float zoomRate = 0.0f;
    private Paint paint;
    /**
     * Y positions of the grid rows: indexes 0 to 4 are the price area's top, three inner lines and
     * bottom, and 5 and 6 are the middle and bottom of the volume strip. The axis labels read them
     * in onDraw.
     */
    private float[] gridLineYs = new float[7];//绘制网格的位置
    /**
     * Top and bottom of the price scale as last computed by drawPriceCurve, kept for the axis
     * labels.
     */
    private float maxPrice;
    private float minPrice;
    private Context context = null;
    private Handler handler = new Handler();
    private int fontHeight;
    private int numberWidth;
    private float prevClose = 0.0f;// 昨收
    private LinearGradient fillGradient;
    private int dataCount = 0;// 数据的实际数目,或者最大可能的数目

    private int priceChartHeight;
    private int volumeChartHeight;
    private int viewWidth;
    public int highlightIndex = 0;
    /**
     * Number of x slots across the chart. Point i is drawn at left + i * width / tradingMinutes,
     * so this, not dataCount, sets the horizontal scale.
     */
    private int tradingMinutes = 241;
    private int chartHeight;
    private int priceTextSize = 14;
    private int dataWidth = 80;
    private boolean leadMode = false;// 是否为领先指标模式
    /**
     * Together with a non-zero security kind and hidden axis labels, enables the limit-price row
     * at the top of the price area.
     */
    private boolean showLimitText = true;
    /**
     * When true, onDraw draws price, percent and volume labels and drawLimitText draws nothing.
     */
    private boolean showAxisLabels = false;
    private boolean showVolume = true;
    private CodeInfo codeInfo = null;
    /**
     * Placeholder text; updateLimitPrices treats this exact string as "not yet known".
     */
    private String upperLimitText = "  --  ";
    private String lowerLimitText = "  --  ";

    // 分时数据包
    private QuoteTrendPacket trendPacket = null;
    private QuoteLeadTrendPacket leadTrendPacket = null;
    /**
     * When set, this packet is drawn in preference to the live packets; see getCurrentPacket.
     */
    private QuoteHisTrendPacket hisTrendPacket = null;
    /**
     * Short dash pattern shared by the grid lines of both areas.
     */
    private final DashPathEffect dashEffect = new DashPathEffect(
            new float[]{2, 1}, 0);

    private List<SecuTypeTime> openCloseTimes = null;
    private String[] timeLabels = null;
    private DecimalFormat priceFormat = new DecimalFormat("0.00");


    /**
     * Stores the context because loadDimens reads dimensions through it on every draw.
     */
    public ColligateFenshiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    /**
     * Draws one text row: a label, the upper limit, a label, then the lower limit, each placed by
     * measuring the text before it. Example: if "涨停:" measures 30 px, the upper value starts at
     * rectLeft + 32.
     */
    private void drawLimitText(Canvas canvas, int rectLeft, int rectTop) {
        if (showLimitText && codeInfo.getKind() != 0
                && !showAxisLabels) {

            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.font_smaller));

            float leftPadding = 2;
            // Baseline sits fontHeight - 2 below the inner grid top, which keeps it inside the
            // fontHeight band that drawPriceCurve reserves right after this call.
            float topText = rectTop + fontHeight - 2;
            canvas.drawText("涨停:", rectLeft + leftPadding, topText, paint);
            float curLeft = leftPadding + paint.measureText("涨停:");

            paint.setColor(0xFFFF1717);
            canvas.drawText(upperLimitText, rectLeft + curLeft, topText, paint);
            // The two trailing spaces are measured but not drawn, leaving a gap before the second
            // label.
            curLeft += paint.measureText(upperLimitText + "  ");

            paint.setColor(Color.WHITE);
            canvas.drawText("跌停:", rectLeft + curLeft, topText, paint);
            curLeft += paint.measureText("跌停:");

            paint.setColor(0xFF17E100);
            canvas.drawText(lowerLimitText, rectLeft + curLeft, topText, paint);

        }
    }

    private void drawBackground(Canvas canvas, Paint paint, int rectLeft, int rectTop, int rectWidth, int rectHeight) {
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectLeft, rectTop, rectLeft + rectWidth, rectTop + rectHeight, paint);
    }

    /**
     * Draws the volume strip: a border, a dashed grid of 2 rows by 4 columns, then one vertical
     * line per minute from the baseline up to a height proportional to that minute's volume. The
     * highlight index argument is not read here.
     */
    private void drawVolumeBars(Canvas canvas, Paint paint, int rectLeft,
                                int rectTop, int rectWidth, int rectHeight, int fenshiHighlightIndex) {
        final int marginHeight = 0;
        final int marginWidth = 0;

        QuoteTrendAbstractPacket packet = getCurrentPacket();

        if (packet != null) {
            // The largest volume in the packet maps to the full strip height. A bar with half of
            // it reaches the middle.
            final float maxDealAmount = packet.getTopDealAmountDuringPointedTimes();

            float preClosePrice = prevClose;
            float preValue = 0.0f;
            long dealAmount = 0;

            int currentColor = QuoteTableHelper.colorGradientPair[1];
            packet.setIndex(0);
            packet.getCurrentTotal2();

            final int max = dataCount;

            rectLeft += marginWidth;
            rectTop += marginHeight;
            // 右侧留出1像素
            rectWidth -= marginWidth + 1;
            rectHeight -= marginHeight;

            //画边框
            {
                paint.setColor(QuoteTableHelper.colorDarkGray);
                paint.setStyle(Style.STROKE);
                paint.setAntiAlias(false);
                canvas.drawRect(rectLeft, rectTop,
                        rectLeft + rectWidth, rectTop + rectHeight,
                        paint);

                //画虚线
                rectLeft += 1;
                // The grid and bars are drawn one pixel inside the border on each side, hence the
                // 2-pixel shrink below.
                rectTop += 1;

                rectWidth -= 2;
                rectHeight -= 2;
                PathEffect orignalEffect = paint.getPathEffect();
                paint.setPathEffect(dashEffect);
                // Two rows give one dashed horizontal line at half height.
                int rows = 2;
                for (int i = 1; i < rows; ++i) {
                    canvas.drawLine(rectLeft, rectTop + (float) rectHeight * i
                            / rows, rectLeft + rectWidth, rectTop
                            + (float) rectHeight * i / rows, paint);
                }

                // Four columns give three dashed vertical lines. Integer division means rectWidth
                // 398 puts them at 99, 198 and 297 pixels in.
                int cols = 4;
                for (int i = 1; i < cols; ++i) {
                    canvas.drawLine(rectLeft + rectWidth / cols * i,
                            rectTop, rectLeft + rectWidth / cols * i,
                            rectTop + rectHeight, paint);
                }
                paint.setAntiAlias(true);
                paint.setPathEffect(orignalEffect);
            }

            paint.setStyle(Style.STROKE);
            paint.setColor(QuoteTableHelper.colorLightOrange);

            // The price index starts at startIndex, and the bar x position uses the same slot
            // formula as the price curve, so bars line up under the curve.
            for (int i = startIndex; i < max; ++i) {
                packet.setIndex(i);
                // The first bar is colored by comparing its price with the previous close. An
                // equal price takes the rising color pair[0].
                if (i == startIndex) {
                    preValue = (float) packet.getCurrentPrice();
                    if (preClosePrice > packet.getCurrentPrice()) {
                        paint.setColor(QuoteTableHelper.colorGradientPair[1]);
                        currentColor = QuoteTableHelper.colorGradientPair[1];
                    } else {
                        paint.setColor(QuoteTableHelper.colorGradientPair[0]);
                        currentColor = QuoteTableHelper.colorGradientPair[0];
                    }
                } else {
                    // Later bars compare against the last drawn bar's price. An unchanged price
                    // keeps the previous color.
                    if (preValue > packet.getCurrentPrice()) {
                        paint.setColor(QuoteTableHelper.colorGradientPair[1]);
                        currentColor = QuoteTableHelper.colorGradientPair[1];
                    } else if (preValue == packet.getCurrentPrice()) {
                        paint.setColor(currentColor);
                    } else if (preValue < packet.getCurrentPrice()) {
                        paint.setColor(QuoteTableHelper.colorGradientPair[0]);
                        currentColor = QuoteTableHelper.colorGradientPair[0];
                    }
                }
                dealAmount = packet.getCurrentTotal2();

                // Minutes with zero volume draw nothing and do not update preValue, so the next
                // bar still compares against the last bar actually drawn.
                if (dealAmount > 0) {
                    // Top y = rectTop + (max - volume) * height / max. Example: max 1000, volume
                    // 250, height 90 gives top = rectTop + 67.5.
                    canvas.drawLine(rectLeft + (float) i * rectWidth
                                            / tradingMinutes, rectTop
                                    + (float) (maxDealAmount - dealAmount)
                                    * rectHeight / maxDealAmount, rectLeft
                                    + (float) i * rectWidth
                                    / tradingMinutes, rectTop
                                    + rectHeight, paint);

                    preValue = (float) packet.getCurrentPrice();
                }
            }

            //画底线
            {
                paint.setColor(QuoteTableHelper.colorDarkGray);
                canvas.drawLine(rectLeft, rectTop + rectHeight, rectLeft
                        + rectWidth, rectTop + rectHeight, paint);

            }
        }
    }

    /**
     * Makes the view clickable and focusable, and caches the price text size from resources.
     */
    private void initView() {
        paint = new Paint();
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        priceTextSize = getResources().getDimensionPixelSize(
                R.dimen.fenshi_price_text_size);
    }

    /**
     * Draws the price area. It draws the border and a 4-row grid, records row positions in
     * gridLineYs, writes the limit row, then computes a range centred on the previous close. After
     * that it draws either the lead line or the average line, and finally the price curve with its
     * gradient fill.
     */
    private void drawPriceCurve(Canvas canvas, Paint paint, int rectLeft,
                                int rectTop, int rectWidth, int rectHeight, int fenshiHighlightIndex) {
        final int marginWidth = 0;
        final int marginHeight = 0;

        QuoteTrendAbstractPacket packet = getCurrentPacket();

        //画边框
        {
            rectLeft += marginWidth;
            rectTop += marginHeight;
            // 右侧留出1像素
            rectWidth -= marginWidth + 1;
            rectHeight -= marginHeight;

            paint.setColor(ColorTheme.colorDarkGray);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(0);
            paint.setAntiAlias(false);
            canvas.drawRect(rectLeft, rectTop, rectLeft + rectWidth, rectTop
                    + rectHeight - 1, paint);

            //画虚线
            rectLeft += 1;
            rectTop += 1;

            // Grid positions are recorded after the one-pixel inset, so labels align with the
            // drawn lines.
            gridLineYs[0] = rectTop;


            rectWidth -= 2;
            rectHeight -= 2;
            int rows = 4;

            // Integer row height. Example: inner height 193 gives gridHeight 48, so rows land at
            // 48, 96 and 144 while the bottom stays at 193.
            int gridHeight = rectHeight / rows;

            paint.setPathEffect(dashEffect);
            for (int i = 1; i < rows; ++i) {
                gridLineYs[i] = rectTop + gridHeight * i;
                canvas.drawLine(rectLeft, rectTop + gridHeight * i, rectLeft
                        + rectWidth, rectTop + gridHeight * i, paint);
            }
            // The bottom entry uses the exact inner height rather than 4 * gridHeight, so it
            // matches the border.
            gridLineYs[4] = rectTop + rectHeight;

            // The path effect is cleared, so the middle line at rectHeight / 2 and the three
            // vertical lines below are solid. The middle solid line may sit a pixel off the dashed
            // row-2 line because of rounding.
            paint.setPathEffect(null);
            canvas.drawLine(rectLeft, rectTop + rectHeight / 2,
                    rectLeft + rectWidth, rectTop + rectHeight / 2, paint);

            int cols = 4;

            for (int i = 1; i < cols; ++i) {
                canvas.drawLine(rectLeft + rectWidth / cols * i, rectTop, rectLeft
                        + rectWidth / cols * i, rectTop + rectHeight, paint);
            }

            // Drawn before the curve area shrinks, so the limit row sits at the very top of the
            // grid.
            drawLimitText(canvas, rectLeft, rectTop);

            // Curves are mapped into the area below the limit-text band, even when that band is
            // empty.
            rectTop += fontHeight;
            rectHeight -= fontHeight;
        }

        //画曲线
        if (packet != null) {
            double dataMaxPrice = 0;
            double dataMinPrice = 0;
            float preValue = 0.0f;

            paint.setAntiAlias(true);
            dataMaxPrice = packet.getMaxPrice();
            dataMinPrice = packet.getMinPrice();

            // Lead values are offsets in ten-thousandths of the previous close. Example: prevClose
            // 10.00 and top lead 250 give (10000 + 250) * 10 / 10000 = 10.25, which widens the
            // range if it exceeds the data maximum. The cast to long truncates the price to a
            // whole number.
            if (leadMode) {
                //按领先指标扩展价格范围
                double lead = (long) ((10000L + ((QuoteLeadTrendPacket) packet)
                        .getTopNLead())
                        * prevClose / 10000.0f);

                if (lead > dataMaxPrice) {
                    dataMaxPrice = lead;
                }

                lead = (long) ((10000L + ((QuoteLeadTrendPacket) packet)
                        .getBottomNLead())
                        * prevClose / 10000.0f);
                if (lead < dataMinPrice) {
                    dataMinPrice = lead;
                }
            }

            // The range is made symmetric about the previous close so the middle grid line marks
            // it. Example: prevClose 10, max 10.5, min 9.8: the upward gap 0.5 is larger, so min
            // becomes 9.5.
            if (dataMaxPrice - prevClose > prevClose - dataMinPrice) {
                dataMinPrice = prevClose - (dataMaxPrice - prevClose);
            } else {
                dataMaxPrice = prevClose + (prevClose - dataMinPrice);
            }
            // A flat range, such as every value equal to the previous close, would divide by zero
            // in the y mapping, so the minimum is lowered by 0.01.
            if (dataMaxPrice == dataMinPrice) {
                dataMinPrice -= 0.01;
            }

            // Stored for the axis labels, which onDraw draws after this method returns.
            maxPrice = (float) dataMaxPrice;
            minPrice = (float) dataMinPrice;
            float curveTop = rectTop;
            float curveLeft = rectLeft;
            float curveHeight = rectHeight;
            float curveWidth = rectWidth;
            int pointNumber = 0;
            float xPos = 0.0f;

            paint.setAntiAlias(false);
            if (leadMode) {

                // The lead line is drawn only for a lead packet whose code equals one of the two
                // literal codes. Otherwise lead mode shows the price curve alone.
                if (packet instanceof QuoteLeadTrendPacket) {

                    if (codeInfo.getCode().compareTo("1A0001") == 0 || codeInfo.getCode().compareTo("2A01") == 0) {

                        QuoteLeadTrendPacket leadPacket = (QuoteLeadTrendPacket) packet;

                        leadPacket.setIndex(startIndex);

                        paint.setColor(ColorTheme.colorPanel);
                        Path path = new Path();
                        float firstLead = (float) ((leadPacket.getCurrentNLead() + 10000.0f) * prevClose / 10000.0f);
                        // y = top + height * (max - value) / (max - min). Example: range 9.5 to
                        // 10.5, height 180, value 10.25 gives top + 45.
                        preValue = (float) (curveTop + curveHeight * (dataMaxPrice - firstLead) / (dataMaxPrice - dataMinPrice));

                        path.moveTo(curveLeft, preValue);

                        pointNumber = 0;

                        for (int i = startIndex + 1; i < dataCount; ++i) {
                            pointNumber += 1;

                            leadPacket.setIndex(i);
                            xPos = curveLeft + pointNumber * curveWidth / tradingMinutes;

                            float nLead = (leadPacket.getCurrentNLead() + 10000.0f) * prevClose / 10000.0f;
                            float yPos = (float) (curveTop + curveHeight * (dataMaxPrice - nLead) / (dataMaxPrice - dataMinPrice));

                            // A value above the range maps above the view. Such a point is moved
                            // to 3 pixels above the bottom of the curve area.
                            if (yPos < 0) {
                                yPos = curveTop + curveHeight - 3;
                            }

                            // A zero value repeats the previous y, so gaps are drawn as flat
                            // segments rather than drops.
                            if (0 != nLead) {
                                preValue = yPos;
                            }

                            path.lineTo(xPos, preValue);
                        }

                        canvas.drawPath(path, paint);
                    }
                }

            }

            int i = 0;

            // The average-price line is drawn only outside lead mode.
            if (packet != null && !leadMode) {
                paint.setColor(ColorTheme.colorPanel);
                paint.setStrokeWidth(1);
                //画均线
                {
                    Path path = new Path();
                    packet.setIndex(startIndex);
                    float tradePrice = (float) packet.getCurrentAveragePrice();
                    // The start point falls back from the average price to the open price, and
                    // then to the previous close if both are zero.
                    if (0 == tradePrice) {
                        tradePrice = (float) packet.getOpenPrice();
                    }

                    // The first point sits at the left edge, and each following point moves one
                    // slot of width / tradingMinutes to the right.
                    preValue = (float) (curveTop + curveHeight * (dataMaxPrice - ((0 == tradePrice) ? prevClose
                            : tradePrice)) / (dataMaxPrice - dataMinPrice));
                    path.moveTo(curveLeft, preValue);

                    pointNumber = 0;

                    for (i = startIndex + 1; i < dataCount; ++i) {
                        pointNumber += 1;

                        packet.setIndex(i);
                        xPos = curveLeft + pointNumber * curveWidth / tradingMinutes;

                        float yPos = (float) (curveTop + curveHeight * (dataMaxPrice - packet
                                .getCurrentAveragePrice()) / (dataMaxPrice - dataMinPrice));
                        // As with the lead line, a zero average keeps the previous y instead of
                        // plotting zero.
                        if (0 != packet.getCurrentAveragePrice()) {
                            preValue = yPos;
                        }
                        path.lineTo(xPos, preValue);
                    }

                    canvas.drawPath(path, paint);
                }

            }

            {
                //画普通的分时曲线
                Path path = new Path();
                Path filledPath = new Path();

                // The price curve uses the same fallback chain for its starting point: current
                // price, then open, then previous close.
                packet.setIndex(startIndex);
                float tradePrice = (float) packet.getCurrentPrice();
                if (0 == tradePrice) {
                    tradePrice = (float) packet.getOpenPrice();
                }
                preValue = (float) (curveTop + curveHeight
                        * (dataMaxPrice - ((0 == tradePrice) ? prevClose
                        : tradePrice)) / (dataMaxPrice - dataMinPrice));
                path.moveTo(curveLeft, preValue);

                // The fill outline runs one pixel below the curve so the fill does not cover the
                // stroke.
                filledPath.moveTo(curveLeft, preValue + 1);

                // A vertical gradient spans the whole chart height minus topPadding at each end.
                // It runs from the opaque colour to the same RGB with zero alpha.
                fillGradient = new LinearGradient(0, topPadding, 0, chartHeight
                        - topPadding, new int[]{0xFF2B5A77,
                        0x2B5A77}, null, TileMode.CLAMP);

                pointNumber = 0;

                for (i = startIndex + 1; i < dataCount; ++i) {
                    pointNumber += 1;

                    packet.setIndex(i);
                    xPos = curveLeft + pointNumber * curveWidth / tradingMinutes;

                    float yPos = (float) (curveTop + curveHeight * (dataMaxPrice - packet.getCurrentPrice()) / (dataMaxPrice - dataMinPrice));

                    // A zero price holds the previous y, so missing minutes extend the line flat
                    // at the last price.
                    if (0 != packet.getCurrentPrice()) {
                        preValue = yPos;
                    }

                    path.lineTo(xPos, preValue);

                    filledPath.lineTo(xPos, preValue + 1);
                }

                paint.setShader(null);

                paint.setAntiAlias(true);

                paint.setStrokeWidth(1);
                paint.setColor(ColorTheme.colorWhite);

                canvas.drawPath(path, paint);

                // The fill outline is closed by dropping from the last x to just below the chart
                // bottom and returning to the left edge.
                filledPath.lineTo(xPos, chartHeight - topPadding + 1);
                filledPath.lineTo(curveLeft, chartHeight - topPadding + 1);

                // The shape's standard size equals the drawable bounds, so the path is drawn at
                // 1:1 scale in view coordinates. The fill ends at the last plotted x.
                PathShape pathShape = new PathShape(filledPath, (int) xPos,
                        chartHeight - topPadding);
                ShapeDrawable shapeDrawable = new ShapeDrawable(
                        pathShape);

                shapeDrawable.getPaint().setShader(fillGradient);
                shapeDrawable.getPaint().setAntiAlias(true);
                shapeDrawable.setBounds(0, 0, (int) xPos, chartHeight - topPadding);

                shapeDrawable.draw(canvas);
            }

        }
    }

    /**
     * A historical packet, when set, always takes precedence. Otherwise the mode flag picks the
     * lead or the plain trend packet, either of which may be null.
     */
    private QuoteTrendAbstractPacket getCurrentPacket() {
        if (hisTrendPacket != null) {
            return hisTrendPacket;
        }

        return leadMode ? leadTrendPacket : trendPacket;
    }

    /**
     * Reloaded on every draw from dimension resources, which become pixel sizes.
     */
    private void loadDimens() {
        numberWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.fenshidata_numwidth);
        dataWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.fenshidata_datawidth);
        fontHeight = context.getResources().getDimensionPixelSize(
                R.dimen.fenshidata_fontheight);
    }

    /**
     * Line height from the top of the font to its descent, rounded up, plus 2 pixels of spacing.
     */
    public int getFontHeight(Paint paint) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) (FloatMath.ceil(fontMetrics.descent - fontMetrics.top)) + 2;
    }

    /**
     * 异步刷新
     */
    public void postRefresh() {
        // Posts an invalidate task to the handler created with the view, so it can be called from
        // a thread other than the one that created the view.
        handler.post(new ViewInvalidateTask(this));
    }

    /**
     * 设置当前的代码及昨收价
     *
     * @param codeInfo   代码信息
     * @param closePrice 昨收价
     */

    public void setCodeInfo(CodeInfo codeInfo, float closePrice) {
        // A null code is ignored, leaving the previous code, range and format in place.
        if (codeInfo != null) {
            this.codeInfo = codeInfo;

            if (QuoteSimpleInitPacket.getInstance() != null) {
                List<SecuTypeTime> openCloseTimes = QuoteSimpleInitPacket.getInstance()
                        .getOpenCloseTime(codeInfo.getCodeType());
                // With one to three sessions, the x axis length is the sum of each session's close
                // minus open time. For example, two sessions of 120 give 240 slots.
                if (openCloseTimes != null && openCloseTimes.size() > 0
                        && openCloseTimes.size() <= 3) {
                    tradingMinutes = 0;
                    for (int i = 0; i < openCloseTimes.size(); i++) {
                        SecuTypeTime time = openCloseTimes.get(i);
                        tradingMinutes += time.getCloseTime() - time.getOpenTime();
                    }
                } else {
                    // Used when the session list is empty, null, or longer than three. If the init
                    // packet singleton is missing, tradingMinutes keeps its last value.
                    tradingMinutes = maxPoints;
                }

            }

            priceFormat = QuoteSimpleInitPacket.getDecimalFormat(codeInfo);

            this.prevClose = closePrice;

        }
    }

    /**
     * Takes limit prices from a real-time packet only while the current upper text is the
     * placeholder or parses to zero, and only if the packet's upper limit is non-zero. Once a real
     * value is shown, later packets do not change it.
     */
    public void updateLimitPrices(QuoteRealTimePacket packet) {
        if ((upperLimitText.equals("  --  ") || QuoteUtils.isZero(Float.valueOf(upperLimitText)))
                && !QuoteUtils.isZero(packet.getUpperLim())) {
            upperLimitText = packet.getUpperLimStr();
            lowerLimitText = packet.getLowerLimStr();

            postInvalidate();
        }
    }

    /**
     * 更新自动推送的数据
     *
     * @param packet 自动推送包
     */
    public void updateAutoPush(QuoteRtdAutoPacket packet) {
        // Ignored until a code has been set.
        if (packet == null || this.codeInfo == null)
            return;

        // Merges pushed data into the packet for the current mode and refreshes dataCount from it.
        // If that packet is null nothing merges, but a refresh is still posted.
        if (leadMode && leadTrendPacket != null) {
            leadTrendPacket.updateAutoPushData(packet);
            leadTrendPacket.setAnsCodeInfo(this.codeInfo);
            this.dataCount = leadTrendPacket.getDataSize();
        } else if (!leadMode && trendPacket != null) {
            trendPacket.updateAutoPushData(packet);
            trendPacket.setAnsCodeInfo(this.codeInfo);
            this.dataCount = trendPacket.getDataSize();
        }
        postRefresh();
    }

    /**
     * Overwrites the limit texts from stock info. It does not redraw, so the change shows at the
     * next invalidate.
     */
    public void updateStockInfo(QuoteSimpleStockInfoPacket packet) {
        String upperLimitStr = packet.getUpperLimitStr();
        // Upper limits of 999999.99 and above are rejected and the old text is kept. The lower
        // limit is always replaced.
        if (Double.valueOf(upperLimitStr) < 999999.99) {
            upperLimitText = upperLimitStr;
        }
        lowerLimitText = packet.getLowerLimitStr();
    }

    /**
     * 设置分时数据包
     *
     * @param packet 分时数据包
     */
    public void setTrendPacket(QuoteTrendPacket packet) {
        // Requires setCodeInfo to have been called. Switching to a plain trend packet also leaves
        // lead mode.
        if (packet == null || this.codeInfo == null)
            return;

        trendPacket = packet;
        trendPacket.setAnsCodeInfo(this.codeInfo);
        leadMode = false;
        // Does not invalidate. Callers redraw through postRefresh or another invalidate.
        dataCount = packet.getDataSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        QuoteTrendAbstractPacket currentPacket = getCurrentPacket();
        if (currentPacket == null || codeInfo == null)
            return;
        // Nothing is drawn until both a packet and a code exist.
        loadDimens();
        viewWidth = getWidth();
        chartHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        paint.setAntiAlias(true);
        drawBackground(canvas, paint, 0, 0, viewWidth, chartHeight);
        paint.setTextSize(priceTextSize);
        paint.setStrokeWidth(2);
        // With volume shown the height splits 2:1. Example: chartHeight 300 gives a price area
        // drawn from y 5 with height 195, and a volume strip from y 200 with height 95.
        if (showVolume) {
            priceChartHeight = chartHeight * 2 / 3;
            volumeChartHeight = chartHeight / 3;
        } else {

            priceChartHeight = chartHeight - 1;
            volumeChartHeight = 0;
        }
        //画价格
        drawPriceCurve(canvas, paint, 0, 5, viewWidth, priceChartHeight - 5, highlightIndex);

        // The volume rows are recorded here rather than in drawVolumeBars. Without volume, indexes
        // 5 and 6 keep values from an earlier draw.
        if (showVolume) {
            //画成交量
            drawVolumeBars(canvas, paint, 0, 0 + priceChartHeight, viewWidth,
                    volumeChartHeight - 5, highlightIndex);

            gridLineYs[5] = 0 + priceChartHeight + volumeChartHeight / 2 - 5;
            gridLineYs[6] = 0 + priceChartHeight + volumeChartHeight - 5;
        }

        // Depends on maxPrice, minPrice and gridLineYs 0 to 4 having been set by drawPriceCurve
        // earlier in this draw.
        if (showAxisLabels) {

            //画坐标
            CodeInfo codeInfo = currentPacket.getCodeInfo();

            // Five labels at quarter steps from max to min. Example: 10.5 to 9.5 gives 10.5,
            // 10.25, 10.0, 9.75 and 9.5, each coloured by comparison with the previous close.
            float priceStep = (maxPrice - minPrice) / 4.0f;
            paint.setTextAlign(Align.LEFT);
            paint.setStyle(Style.FILL);
            int fontHeight = getFontHeight(paint);
            int currentFontColor = QuoteTableHelper.pickValueColor(maxPrice, prevClose);
            paint.setColor(currentFontColor);
            String percentString = QuoteTableHelper.formatChangePercent(maxPrice, prevClose);
            paint.setTextAlign(Align.RIGHT);
            // Percent change is right-aligned 2 pixels from the right edge, while the price is
            // left-aligned at x = 2 on the same row.
            canvas.drawText(percentString, viewWidth + 2 - 4,
                    gridLineYs[0] + fontHeight / 2, paint);

            paint.setTextAlign(Align.LEFT);
            String priceString = QuoteUtils.formatPrice(codeInfo, maxPrice);
            canvas.drawText(priceString, 2, gridLineYs[0] + fontHeight / 2,
                    paint);

            currentFontColor = QuoteTableHelper.pickValueColor(maxPrice - priceStep, prevClose);

            paint.setColor(currentFontColor);
            percentString = QuoteTableHelper.formatChangePercent(maxPrice - priceStep,
                    prevClose);
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(percentString, viewWidth + 2 - 4,
                    gridLineYs[1] + fontHeight / 3, paint);

            paint.setTextAlign(Align.LEFT);
            priceString = QuoteUtils.formatPrice(codeInfo, maxPrice - priceStep);
            canvas.drawText(priceString, 2, gridLineYs[1] + fontHeight / 3,
                    paint);

            currentFontColor = QuoteTableHelper.pickValueColor(maxPrice - 2 * priceStep, prevClose);
            paint.setColor(currentFontColor);
            percentString = QuoteTableHelper.formatChangePercent(maxPrice - 2
                            * priceStep,
                    prevClose);
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(percentString, viewWidth + 2 - 4,
                    gridLineYs[2] + fontHeight / 3, paint);

            paint.setTextAlign(Align.LEFT);
            priceString = QuoteUtils.formatPrice(codeInfo, maxPrice - 2 * priceStep);
            canvas.drawText(priceString, 2, gridLineYs[2] + fontHeight / 3,
                    paint);

            currentFontColor = QuoteTableHelper.pickValueColor(maxPrice - 3 * priceStep, prevClose);

            paint.setColor(currentFontColor);
            percentString = QuoteTableHelper.formatChangePercent(maxPrice - 3
                            * priceStep,
                    prevClose);
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(percentString, viewWidth + 2 - 4,
                    gridLineYs[3] + fontHeight / 3, paint);
            paint.setTextAlign(Align.LEFT);
            priceString = QuoteUtils.formatPrice(codeInfo, maxPrice - 3 * priceStep);
            canvas.drawText(priceString, 2, gridLineYs[3] + fontHeight / 3,
                    paint);

            currentFontColor = QuoteTableHelper.pickValueColor(minPrice, prevClose);

            paint.setColor(currentFontColor);
            percentString = QuoteTableHelper.formatChangePercent(minPrice, prevClose);
            paint.setTextAlign(Align.RIGHT);
            // The bottom labels use the grid y itself as the baseline, with no font offset, so
            // they sit above the bottom line.
            canvas.drawText(percentString, viewWidth + 2 - 4,
                    gridLineYs[4], paint);
            paint.setTextAlign(Align.LEFT);
            priceString = QuoteUtils.formatPrice(codeInfo, minPrice);
            canvas.drawText(priceString, 2, gridLineYs[4], paint);

            paint.setColor(QuoteTableHelper.colorLightOrange);
            // The volume scale shows the maximum, half of it and zero, matching the strip's top,
            // middle and bottom rows.
            float currentDealAmout = currentPacket.getTopDealAmountDuringPointedTimes();
            String maxDealString = QuoteUtils.formatVolume((int) currentDealAmout,
                    0L);
            canvas.drawText(maxDealString, 2, gridLineYs[4] + fontHeight, paint);

            maxDealString = QuoteUtils.formatVolume(
                    (int) (currentDealAmout / 2), 0L);
            canvas.drawText(maxDealString, 2, gridLineYs[5] + fontHeight / 3, paint);

            // The bottom label at gridLineYs[6] reads zero, matching the volume baseline.
            maxDealString = "0";
            canvas.drawText(maxDealString, 2, gridLineYs[6], paint);
        }

    }

}
