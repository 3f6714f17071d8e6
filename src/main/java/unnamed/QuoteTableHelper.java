/*
 * Builds the colored, aligned text cells for one row of a quote sorting table, supplies the
 * matching column titles, and writes pushed real-time values back into a row's sort-field store.
 * initResources must run first, since most cell builders read text sizes and the red, green,
 * orange and black colors from static fields it fills. fillSortFields stores pushed prices
 * multiplied by a price unit under the field ids that buildCells later reads and divides back
 * down. buildCells also sets the static decimalFormat and priceScale that divideCellValue,
 * differenceText and multiplyCellValue read, so results depend on the order of calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteMacsSortPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.busi.quote.protocol.simpleinit.SimpleSecuType;
import com.wellebex.bondfairy.dhzq.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QuoteTableHelper
{
	/**
	 * Starts at 1000, and buildCells replaces it with the row's security-type price unit whenever
	 * one is found.
	 */
	static int	priceScale	= 1000;

	/**
	 * Returns the high-low range as a percentage of the reference price, where only the reference
	 * is divided by scale. For example, reference 10000 with scale 1000 becomes 10, and high 10500
	 * with low 9800 gives 100*700/10 = 7000. Column 10 of buildCells then divides that by
	 * priceScale to show 7.
	 */
	public static float	calcRatePercent(float lastTradingDay, float highPrice, float lowPrice, int scale)
	{
		float result = 0F;
		// A zero reference or a high below the low leaves the result at 0 instead of dividing by
		// zero or giving a negative range.
		if (lastTradingDay != 0F && highPrice - lowPrice >= 0F)
		{
			result = 100 * (highPrice - lowPrice) / (lastTradingDay / scale);
		}
		return result;
	}

	/**
	 * Set by buildCells from the row's CodeInfo and null before the first call. divideCellValue,
	 * differenceText and multiplyCellValue format with it, so they depend on buildCells having run
	 * for the current row.
	 */
	static DecimalFormat	decimalFormat;

	static Context			context;

	public static int		colorPanelTint				= 0x75000000;
	public static int		colorDeepBlue				= 0xFF132155;
	public static int		colorBlueGray				= 0xFF1F518A;
	public static int		colorWhite					= 0xFFFFFFFF;
	public static int		colorDarkGray				= 0xFF333333;
	public static int		colorWhiteAlt				= 0xFFFFFFFF;
	public static int		colorLightOrange			= 0xFFF2E400;
	public static int[]		colorGradientPair			= new int[] {0xFFF00000, 0xFF109A01};
	public static int		colorShadow					= 0xBB000000;
	public static int		colorMutedRed				= 0xFF91A5C6;
	public static int		colorBlueGrayAlt			= 0xFF1F518A;
	public static int		colorDeepBlueAlt			= 0xFF132155;
	public static final int[] colorPaletteTriple		= new int[] {0xFFFFFF00, 0xFF00FF00, 0xFF008AFF};
	public static final int[] colorPaletteRedTriple		= new int[] {0xFFFFFF00, 0xFF00FF00, 0xFF0000FF};
	public static int		colorSteelGray				= 0xFF737E85;
	public static int		colorPanelTintAlt			= 0x75000000;
	public static int		colorWhiteBright			= 0xFFFFFFFF;
	public static int		colorLightGray				= 0xFFEDD927;
	public static int		colorDimGray				= 0xFF5D8BA5;
	/**
	 * colorBlack, colorGreen, colorOrange and colorRed are set only by initResources. Until then
	 * they are 0, which an Android color int reads as fully transparent.
	 */
	static int				colorBlack;

	/**
	 * Filled by initResources: the title size is a whole pixel size from getDimensionPixelSize,
	 * while the content size keeps the fractional dimension value.
	 */
	private static float	titleTextSize;
	private static float	contentTextSize;

	static int				colorGreen;
	static int				colorOrange;
	static int				colorRed;
	/**
	 * Red when current is above reference, green when below, and defaultColor when they are equal
	 * or when current is exactly 0, which counts as no data. Example: current 10.5 against 10.0
	 * gives colorRed.
	 */
	public static int pickCompareColor(float current, float reference, int defaultColor)
	{
		if (current != 0F)
		{
			int cmp = Float.compare(current, reference);
			if (cmp > 0)
				return colorRed;
			else if (cmp == 0)
				return defaultColor;
			else
				return colorGreen;
		}
		return defaultColor;
	}

	/**
	 * Uses fixed ARGB red and green instead of the resource colors, so it works before
	 * initResources. A zero current or an equal price gives white or black depending on
	 * emptyAsWhite. Example: 9.8 against 10.0 gives 0xFF17E100.
	 */
	public static int colorForChange(float current, float reference, boolean emptyAsWhite)
	{
		if (current == 0)
		{
			if (emptyAsWhite)
				return Color.WHITE;
			else
				return Color.BLACK;
		}
		int cmp = Float.compare(current, reference);
		if (cmp > 0)
			return 0xFFFF1717;
		else if (cmp == 0)
			if (emptyAsWhite)
				return Color.WHITE;
			else
				return Color.BLACK;
		else
			return 0xFF17E100;
	}

	/**
	 * Nets the five buy levels against the five sell levels. A positive balance is red, negative
	 * is green and zero is white. Example: buys 100+50+0+0+0 = 150 against sells of 200 gives -50,
	 * so green.
	 */
	public static int colorForOrderBalance(int buy1, int buy2, int buy3, int buy4, int buy5, int sell1, int sell2, int sell3, int sell4, int sell5)
	{
		int balance = buy1 + buy2 + buy3 + buy4 + buy5 - (sell1 + sell2 + sell3 + sell4 + sell5);
		if (balance == 0)
			return Color.WHITE;
		else
			return balance > 0 ? 0xFFFF1717 : 0xFF17E100;
	}

	/**
	 * Reads the five buy and five sell counts from the real-time packet and delegates to the
	 * ten-argument overload.
	 */
	public static int colorForOrderBalance(QuoteRealTimePacket packet)
	{
		return colorForOrderBalance(packet.getBuyCount1(), packet.getBuyCount2(), packet.getBuyCount3(), packet.getBuyCount4(),
				packet.getBuyCount5(), packet.getSellCount1(), packet.getSellCount2(), packet.getSellCount3(),
				packet.getSellCount4(), packet.getSellCount5());
	}

	/**
	 * Shared "--" cell in the content size and black, used when a column's source fields are
	 * missing or not applicable.
	 */
	private static TextCell placeholderCell() {
		return textCellSizedColored("--", contentTextSize, colorBlack);
	}

	public static TextCell volumeRatioCell(float baseVolume, float volume, int exchangeFactor, CodeInfo codeInfo)
	{
		TextCell cell = new TextCell();
		int minuteUnit = 240;
		// Minutes per unit depend on the market: 240 by default, 330 for 8192, 255 for 16384.
		// Example: base 1000, volume 500, factor 0 gives 240*500/1000 = 120.00.
		if (codeInfo.getMarket() == 8192)
		{
			minuteUnit = 330;
		} else if (codeInfo.getMarket() == 16384)
		{
			minuteUnit = 255;
		}
		// Stays 0, shown as a formatted zero, when either the base volume or the volume is 0. A
		// nonzero exchangeFactor divides once more: base 1000, volume 500 and factor 2 give
		// 240*500/2/1000 = 60.
		float rate = 0;
		if (baseVolume != 0 && volume != 0)
		{
			if (exchangeFactor == 0)
			{
				rate = minuteUnit * volume / baseVolume;
			} else
			{
				rate = minuteUnit * volume / exchangeFactor / baseVolume;
			}
		}
		cell.setText(QuoteSimpleInitPacket.DECIMALFORMAT_2.format(rate)+"");
		cell.setColor(colorOrange);
		return cell;
	}

	/**
	 * Shows (buy - sell)/(buy + sell)*100 with a percent sign. For example, buy 300 and sell 100
	 * give 200/400*100 = 50. When both are 0 the text becomes "--%" because the sign is appended
	 * either way. The color follows the sign of buy - sell.
	 */
	public static TextCell packetOuterDeskRatioCell(int buyCount, int sellCount) {
		TextCell deskCell = new TextCell();
		String deskValue = buyCount + sellCount != 0 ? QuoteSimpleInitPacket.DECIMALFORMAT_2.format((float) (buyCount - sellCount) / (buyCount + sellCount)*100)
				: "--";
		int result = buyCount - sellCount;
		int deskValueColor = result == 0 ? colorBlack
				: (result > 0 ? colorRed : colorGreen);
		deskCell.setText(""+deskValue + "%");
		deskCell.setColor(deskValueColor);
		return deskCell;
	}

	public static TextCell packetPriceCell(CodeInfo codeInfo, float turnoverCount, float turnoverAmount, float dealPrice,
			float currentRate, float priceUnit){

		TextCell valueCell = new TextCell();
		// Example: priceUnit 12.5, turnoverCount 100 and turnoverAmount 40 give 12.5/100*40/4 =
		// 1.25. A zero turnoverCount gives NaN or infinity here, and the zero-product test below
		// catches that case.
		float value = priceUnit / turnoverCount * turnoverAmount
				/ 4;
		// Shows "--" in orange when the value is negative, when the row is market 4096 with kind
		// 3, or when count times amount is 0. Otherwise the color comes from
		// pickValueColor(dealPrice, currentRate), red when dealPrice is higher.
		if (!(value < 0)
				&& (codeInfo.getMarket() != 4096 || codeInfo.getKind() != 3)
				&& 0.0f != turnoverCount * turnoverAmount) {
			valueCell.setColor(pickValueColor(dealPrice, currentRate));
			valueCell.setText(QuoteSimpleInitPacket.getDecimalFormat(
					codeInfo).format(
					value));
		} else {
			valueCell.setColor(colorOrange);
			valueCell.setText("--");
		}
		return valueCell;
	}

	/**
	 * Must run before buildCells and the other cell builders, which read these sizes and colors
	 * from the static fields and never load them themselves.
	 */
	public static void initResources(Context context)
	{
		titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.table_title_text_size);
		contentTextSize = context.getResources().getDimension(R.dimen.table_content_text_size);
		colorOrange = context.getResources().getColor(R.color.orange);
		colorRed = context.getResources().getColor(R.color.red);
		colorGreen = context.getResources().getColor(R.color.green);
		colorBlack = context.getResources().getColor(R.color.black);
		QuoteTableHelper.context = context;

	}


	/**
	 * Parses the cell text as a float, divides it by scale and reformats it with decimalFormat, so
	 * it turns stored scaled prices back into real prices. Example: "10500.0" with scale 1000
	 * becomes 10.5. The "--" placeholder is left alone, but any other non-numeric text makes
	 * Float.valueOf throw.
	 */
	private static void divideCellValue(TextCell cell, int scale)
	{
		if(!cell.getText().equals("--")){
			cell.setText(decimalFormat.format(Float.valueOf(cell.getText())/scale));
		}
	}



	/**
	 * 用实时推送数据更新排序包中对应的字段
	 */
	public static void fillSortFields(QuoteMacsSortPacket packet, QuoteRtdAutoPacket packageData, byte[] needFieldIds)
	{
		// Maps each pushed id in needFieldIds to the sort-field id that buildCells reads: 2 to 49,
		// 19 to 98, 6 to 50, 7 to 51, 20 to 78, 8 and 22 to 47, 9 and 23 to 48, and 18 to 99. Ids
		// with no case leave value null and are skipped. Reassigning field changes only the loop
		// copy, not the array.
		CodeInfo codeInfo = packet.getCodeInfo();
		// The row's own price unit, the one buildCells divides this row's prices by.
		QuoteSimpleInitPacket instance = QuoteSimpleInitPacket.getInstance();
		// With no init packet or no matching security type, the static priceScale is used instead.
		SimpleSecuType secuType = instance == null ? null : instance.getSecuType(codeInfo.getCodeType());
		int scale = secuType == null ? priceScale : secuType.priceUnit;
		for(byte field : needFieldIds)
		{
			String value = null;
			switch (field)
			{
				case 2:
					field = 49;
					// Prices are stored multiplied by the row's price unit, and buildCells divides
					// them back out through divideCellValue. Without a known type the unit is
					// whatever the last buildCells call set, or 1000 before any call.
					value = String.valueOf(packageData.getNewPrice() * scale);
					break;
				case 19:
					field = 98;
					// Open interest, money and the current value under 99 are stored unscaled, so
					// buildCells shows them without dividing by priceScale.
					value = String.valueOf(packageData.getChiCangLiang());
					break;
				case 6:
					field = 50;
					long totalDealAmount = packageData.getTotalDealAmount();
					// Stored as pushed: buildCells scales volume by 100 for kind 0 when reading.
					value = String.valueOf(totalDealAmount);
					break;
				case 7:
					field = 51;
					value = String.valueOf(packageData.getTotalAmountOfMoney());
					break;
				case 20:
					field = 78;
					value = String.valueOf(packageData.getSettlementPrice() * scale);
					break;
				case 22:
				case 8:
					field = 47;
					value = String.valueOf(packageData.getMaxDealPrice() * scale);
					break;
				case 23:
				case 9:
					field = 48;
					value = String.valueOf(packageData.getMinDealPrice() * scale);
					break;
				case 18:
					field = 99;
					value = String.valueOf(packageData.getCurrent());
					break;
				case 14:
					value = String.valueOf(packageData.getPerHandAmount());
					// Writing 72 also tells buildCells column 14 that the order-book counts are
					// present: that column checks 72 before parsing ids 53 to 71. The counts go to
					// odd ids, buys at 53 to 61 and sells at 63 to 69.
					packet.setSortFieldData((byte) 72, value);
					packet.setSortFieldData((byte) 53, String.valueOf(packageData.getBuyCount1()));
					packet.setSortFieldData((byte) 55, String.valueOf(packageData.getBuyCount2()));
					packet.setSortFieldData((byte) 57, String.valueOf(packageData.getBuyCount3()));
					packet.setSortFieldData((byte) 59, String.valueOf(packageData.getBuyCount4()));
					packet.setSortFieldData((byte) 61, String.valueOf(packageData.getBuyCount5()));
					packet.setSortFieldData((byte) 63, String.valueOf(packageData.getSellCount1()));
					packet.setSortFieldData((byte) 65, String.valueOf(packageData.getSellCount2()));
					packet.setSortFieldData((byte) 67, String.valueOf(packageData.getSellCount3()));
					packet.setSortFieldData((byte) 69, String.valueOf(packageData.getSellCount4()));
					// The fifth sell count is stored as 71 through the shared write after the
					// switch.
					value = String.valueOf(packageData.getSellCount5());
					field = 71;
					break;
			}
			if (value != null)
			{
				packet.setSortFieldData(field, value);
			}
		}
	}

	/**
	 * True only for market 8192 with kind 0 or 1. Column 16 of buildCells uses it to show a
	 * placeholder.
	 */
	private static boolean isHkStockKind0Or1(CodeInfo codeInfo)
	{
		return 8192 == codeInfo.getMarket() && (0 == codeInfo.getKind() || 1 == codeInfo.getKind());
	}
		/**
		 * First parses the shared numbers for the row into locals: the current price, the field-2
		 * base zuoshou, field 77, high, low, volume, per-hand size and amount. It then builds one
		 * cell per column id in order. Returns null when packet or allFieldId is null. Some column
		 * ids yield no cell, so the array can be shorter than allFieldId.
		 */
		public static TextCell[] buildCells(final QuoteMacsSortPacket packet, final byte[] allFieldId)
		{
			List<TextCell> cells = new ArrayList<TextCell>();
			if (packet == null || allFieldId == null) return null;
			CodeInfo codeInfo = packet.getCodeInfo();
			TextCell lastCell = null;
			float currentPrice = 0, jinkai = 0, zuoshou = 0, zuigao = 0, zuidi = 0, shichang = 0;
			// Starting at 1 keeps the later divisions by perhandsum away from zero. For market
			// 8192 it stays 1, because field 72 is not read there.
			int perhandsum = 1;
			double jine = 0;
			try
			{
				// Has to come before the loop, since several columns format through decimalFormat
				// via divideCellValue and differenceText.
				decimalFormat = QuoteSimpleInitPacket.getDecimalFormat(codeInfo);
				String currentPriceText = packet.getSortFieldDataToStr((byte) 49);
				if (null != currentPriceText)
				{
					currentPrice = Float.valueOf(currentPriceText);
				}

				String zuoshouText = packet.getSortFieldDataToStr((byte) 2);
				if (null != zuoshouText)
				{
					zuoshou = Float.valueOf(zuoshouText);
				}

				String shichangText = packet.getSortFieldDataToStr((byte) 77);
				if (null != shichangText)
				{
					shichang = Float.valueOf(shichangText);
				}

				if (null != packet.getSortFieldDataToStr((byte) 47) )
				{
					zuigao = Float.valueOf(packet.getSortFieldDataToStr((byte) 47));
				}
				if (null != packet.getSortFieldDataToStr((byte) 48) )
				{
					zuidi = Float.valueOf(packet.getSortFieldDataToStr((byte) 48));
				}

				String jinkaiS = packet.getSortFieldDataToStr((byte) 50);

				if(codeInfo.getMarket() != 8192)
				{
					String perHandText = packet.getSortFieldDataToStr((byte) 72);
					if (null != perHandText)
					{
						perhandsum = Integer.valueOf(perHandText);
						// A zero or negative lot size falls back to 1. Kind 0 then multiplies by
						// 100, so a lot of 1 becomes 100.
						if (perhandsum <= 0)
						{
							perhandsum = 1;
						}
						if (codeInfo.getKind() == 0)
						{
							perhandsum *= 100;
						}

					}
				}

				if (null != jinkaiS)
				{
					jinkai = Float.valueOf(nullToZero(packet.getSortFieldDataToStr((byte) 50)));
					// Same condition as the per-hand factor of 100, so in column 6 the two cancel.
					// For example, a raw 5000 becomes 500000 here and 500000/100 shows 5000.
					if (codeInfo.getKind() == 0 && codeInfo.getMarket() != 8192) jinkai *= 100;
				}

				String jinE = packet.getSortFieldDataToStr((byte) 51);
				if (null != jinE)
				{
					jine = Double.valueOf(nullToZero(packet.getSortFieldDataToStr((byte) 51)));
					// Amount is multiplied by 100 only for kind 0 in market 4096, a narrower
					// condition than the volume scaling above.
					if (codeInfo.getKind() == 0 && codeInfo.getMarket() == 4096) jine *= 100;
				}
				// For market 16384 the field 77 value replaces field 2 as the base for every
				// change, percent and color comparison below.
				if (codeInfo.getMarket() == 16384){
					zuoshou = shichang;
				}

				// A failure here only leaves priceScale as it was. The values already parsed above
				// are kept.
				try
				{
					QuoteSimpleInitPacket instance = QuoteSimpleInitPacket.getInstance();
					if (instance != null)
					{
						SimpleSecuType simpleSecuType = instance.getSecuType(
								codeInfo.getCodeType());
						if (simpleSecuType != null) {
							// priceScale is static. It keeps the last security type's price unit
							// across calls and also feeds fillSortFields for a row of unknown type.
							// When no type is found, the previous value stays.
							priceScale = simpleSecuType.priceUnit;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			catch (Exception e)
			{
				//解析出错时比较基准置0
				zuoshou = 0;
				// Fields parsed before the failure keep their values, the rest stay at their
				// defaults, and the loop below still runs.
				e.printStackTrace();
			}
			for (int i = 0; i < allFieldId.length; i++)
			{
				TextCell cell = null;
				switch (allFieldId[i])
				{
					case 0:
						cell = sortFieldTextCell(packet, (byte) 1, contentTextSize);
						cell.setGravity(Gravity.LEFT|Gravity.CENTER);
						break;
					case -1:
						cell = new TextCell("");
						break;
					case 50:  //名称/代码
						String nameText = packet.getSortFieldDataToStr((byte) 1);
						if (nameText != null) nameText = nameText.trim();
						// A missing name appears as the text "null" before the separator, because
						// string concatenation turns null into that word.
						cell = new TextCell(nameText+"|"+packet.getCodeInfo().getCode().trim(),QuoteTableHelper.contentTextSize);
						cell.setGravity(Gravity.LEFT|Gravity.CENTER);
						break;
					case 1:
						cell = textCellSized(packet.getCodeInfo().getCode(),contentTextSize);
						cell.setGravity(Gravity.RIGHT|Gravity.CENTER);
						break;
					case 2:
						// Example: a stored 10500.0 with priceScale 1000 shows as 10.5. A zero
						// price shows "--" instead of being divided.
						cell = textCellSizedColored(currentPrice+"", contentTextSize, pickValueColor(currentPrice, zuoshou));
						if (QuoteUtils.isZero(currentPrice))
							cell.setText("--");
						else
							divideCellValue(cell, priceScale);
						break;
					case 3:
						// Subtracts two scaled prices and then divides once. For example, 10500 -
						// 10000 = 500 shows as 0.5. If either price is 0 the cell stays "--".
						cell = textCellSizedColored(differenceText(currentPrice, zuoshou), contentTextSize, pickValueColor(currentPrice, zuoshou));
						divideCellValue(cell, priceScale);
						break;
					case 4:
						// A percentage has no scale, so it is not divided. Example: 10500 against
						// 10000 gives 5.00%.
						cell = textCellSizedColored(formatChangePercent(currentPrice, zuoshou), contentTextSize, pickValueColor(currentPrice, zuoshou));
						break;
					case 5:
						cell = sortFieldTextCell(packet, (byte) 2, contentTextSize);
						divideCellValue(cell, priceScale);
						break;
					case 6:
						// Volume per lot, rounded to two decimal places through BigDecimal text.
						cell = textCellSizedColored(QuoteUtils.formatDecimal(String.valueOf(new BigDecimal(jinkai / perhandsum)), 2), contentTextSize, colorOrange);
						break;
					case 7:
						cell = textCellSizedColored(decimalFormat.format(jine), contentTextSize, colorOrange);
						// Multiplying by 1 only parses the formatted amount again and reformats it
						// to two decimals.
						multiplyCellValue(cell, 1);
						break;
					case 22:
					case 8:
						// High, low and amplitude all show "--" while there is no current price.
						if (QuoteUtils.isZero(currentPrice))
						{
							cell = textCell("--");
							break;
						}
						cell = textCellSizedColored(String.valueOf(zuigao), contentTextSize, pickValueColor(zuigao, zuoshou));
						divideCellValue(cell, priceScale);
						break;
					case 23:
					case 9:
						if (QuoteUtils.isZero(currentPrice))
						{
							cell = textCell("--");
							break;
						}
						cell = textCellSizedColored(String.valueOf(zuidi), contentTextSize, pickValueColor(zuidi, zuoshou));
						divideCellValue(cell, priceScale);
						break;
					case 10:
						if (QuoteUtils.isZero(currentPrice))
						{
							cell = textCell("--");
							break;
						}
						cell = textCellSizedColored(String.valueOf(calcRatePercent(zuoshou, zuigao, zuidi, priceScale)), contentTextSize, colorOrange);
						divideCellValue(cell, priceScale);
						break;
					case 11:
						cell = signedColorCell(packet, (byte) 106, contentTextSize);
						if(cell == null)
						{
							break;
						}
						String text = cell.getText();
						// A missing value keeps "--" with the percent sign added. Otherwise the
						// text is rounded to two decimals.
						if (text.equals("--"))
						{
							cell.setText(cell.getText() + "%");
						} else
						{
							DecimalFormat df = new DecimalFormat("#0.00");
							cell.setText(df.format(Double.valueOf(text))+"%");
						}
						break;
					case 12:

						float floatValue = 0f;
						String turnoverRate = packet.getSortFieldDataToStr((byte) 14);
						if (turnoverRate != null)
						{
							// Field 14 is multiplied by 10000 to give the divisor in ratioCell.
							// For example, volume 5000 with field 14 = 2 gives 5000/20000*100 =
							// 25%. If field 14 is missing the divisor is 0 and the cell shows
							// "--".
							floatValue = Float.valueOf(packet.getSortFieldDataToStr((byte) 14)) * 10000;
						}

						cell = ratioCell(jinkai, floatValue);
						cell.setTextSize(contentTextSize);
						break;
					case 13:
						String baseVolumeText = packet.getSortFieldDataToStr((byte) 3);

						float baseVolume = 0f;
						int exchangeFactor = 0;
						String exchangeFactorText = packet.getSortFieldDataToStr((byte) 93);
						if(baseVolumeText != null){
							// Fields 3 and 93 are read with Integer.valueOf, so they must hold
							// integer text. Field 93 becomes the exchange factor for
							// volumeRatioCell.
							baseVolume = Integer.valueOf(baseVolumeText);
						}
						if (null != exchangeFactorText)
						{
							exchangeFactor = Integer.valueOf(exchangeFactorText);
						}

						cell = volumeRatioCell(baseVolume, jinkai / perhandsum, exchangeFactor, codeInfo);
						cell.setTextSize(contentTextSize);
						break;
					case 14:
						if (packet.getSortFieldDataToStr((byte) 72) == null)
						{
							cell = placeholderCell();
							break;
						}
						// Adds the five buy counts stored at 53 to 61 and the five sell counts at
						// 63 to 71. fillSortFields writes these together with 72, which is why
						// checking only 72 is enough.
						cell = packetOuterDeskRatioCell(
								Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 53))
										+ Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 55))
										+ Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 57))
										+ Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 59))
										+ Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 61)),
								Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 63))
										+ Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 65))
										+ Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 67))
										+ Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 69))
										+ Integer.parseInt(packet
										.getSortFieldDataToStr((byte) 71)));
						cell.setTextSize(contentTextSize);
						break;
					case 15:
						// Fields 40 and 7 must both be present, because Float.parseFloat throws on
						// null. The last argument, currentPrice/priceScale, is the real price:
						// 10500/1000 = 10.5.
						cell = packetPriceCell(codeInfo, Float.parseFloat(packet.getSortFieldDataToStr((byte) 40)),
								Float.parseFloat(packet.getSortFieldDataToStr((byte) 7)), zuigao, zuoshou, currentPrice / priceScale);
						cell.setTextSize(contentTextSize);
						break;

					case 16:
						float netAssetsPerShare=Float.parseFloat(packet.getSortFieldDataToStr((byte) 41));
						// Example: current 10500, field 41 = 2.1 and scale 1000 give 5.0, shown in
						// red. A zero field 41 gives infinity here without throwing, and the check
						// below replaces it with a placeholder.
						float priceToBook=(currentPrice/netAssetsPerShare)/priceScale;
						int color = colorBlack;
						if(priceToBook<0.0f){
							color = colorGreen;
						}else if(priceToBook>0.0f){
							color = colorRed;
						}

						if(isShSzIndex(codeInfo) || isFuturesKind1Or4(codeInfo) || isHkStockKind0Or1(codeInfo) || netAssetsPerShare ==0.0f){//被除数不能为0
							cell = placeholderCell();

						}else{
							cell = textCellSizedColored(QuoteSimpleInitPacket.getDecimalFormat(
									packet.getCodeInfo()).format(priceToBook),contentTextSize,color);
						}
						break;
					case 17:
						int chiCangLiang = Integer.parseInt(packet
								.getSortFieldDataToStr((byte) 98));
						int yesterdayChiCangLiang = Integer.parseInt(packet
								.getSortFieldDataToStr((byte) 84));
						// Daily change in open interest, field 98 minus field 84. For example,
						// 1200 - 1000 = 200. It shows "--" when the previous value is 0.
						String chicangliang = (yesterdayChiCangLiang == 0) ? "--" : QuoteUtils.formatDecimal(String.valueOf(chiCangLiang
								- yesterdayChiCangLiang), 2);
						cell = textCellSizedColored(chicangliang, contentTextSize, colorOrange);
						break;
					case 18:
						// Raw field 50 volume, not divided by perhandsum as in column 6.
						cell = sortFieldTextCellColored(packet, (byte) 50,
								contentTextSize,
								colorOrange);
						break;
					case 19:
						cell = sortFieldTextCellColored(packet, (byte) 98, contentTextSize, colorOrange);
						break;
					case 20:
						cell = sortFieldTextCellColored(packet, (byte) 78, contentTextSize, colorOrange);
						divideCellValue(cell, priceScale);
						break;
					case 21:
						cell = sortFieldTextCellColored(packet, (byte) 46, contentTextSize, pickValueColor(zuigao, zuoshou));
						// Replaces the first color by comparing the field's own scaled value with
						// zuoshou. Both are still scaled at this point, so the comparison is
						// consistent before the division.
						cell.setColor(pickValueColor(Float.valueOf(cell.getText()), zuoshou));
						divideCellValue(cell, priceScale);
						break;
					case 24:
						cell = textCell(shichang + "");
						divideCellValue(cell, priceScale);
						break;

					case 29:
						// Columns 29 to 32 are colored by the sign of their own value, red above
						// zero and green below.
						cell = sortFieldCell(packet, (byte) 102);
						break;
					case 30:
						cell = sortFieldCell(packet, (byte) 103);
						break;
					case 31:
						cell = sortFieldCell(packet, (byte) 104);
						break;
					case 32:
						cell = sortFieldCell(packet, (byte) 105);
						break;
					case 33:
						cell = sortFieldTextCellColored(packet, (byte) 94, contentTextSize, colorRed);
						break;
					case 34:
						cell = sortFieldTextCellColored(packet, (byte) 95, contentTextSize, colorGreen);
						break;
					case 35:
						cell = signedColorCell(packet, (byte) 112, contentTextSize);
						// Field 112 is a fraction shown as a percentage. For example, 0.0123 shows
						// as 1.23%.
						cell.setText(new DecimalFormat("#0.00").format(Float.parseFloat(cell.getText())*100)+"%");
						break;
					case 36:
						cell = sortFieldTextCell(packet, (byte) 113, contentTextSize);
						// Columns 36 and 37 are left-aligned, and the gravity pass after the
						// switch skips them so this alignment stays.
						cell.setGravity(Gravity.LEFT|Gravity.CENTER);
						break;
					case 37:
						cell = sortFieldTextCell(packet, (byte) 114, contentTextSize);
						cell.setGravity(Gravity.LEFT|Gravity.CENTER);
						break;
					case 38:
						cell = sortFieldTextCellColored(packet, (byte) 110, contentTextSize, colorRed);
						// Fields 110 and 111 must be integer text, read in tenths. For example,
						// 123 shows as 12.30%.
						cell.setText(new DecimalFormat("#0.00").format(Long.parseLong(cell.getText())/10F)+"%");
						break;
					case 39:
						cell = sortFieldTextCellColored(packet, (byte) 111, contentTextSize, colorGreen);
						cell.setText(new DecimalFormat("#0.00").format(Long.parseLong(cell.getText())/10F)+"%");
						break;
					case 40:
						// Field 108 holds a CodeInfo object rather than text, so codeCell casts it
						// and shows its code.
						cell = codeCell(packet, (byte) 108, contentTextSize);
						break;
					case 41:
						cell = sortFieldTextCell(packet, (byte) 116, contentTextSize);
						break;
					case 42:
						// Column ids 41 and 40 are sent back through buildCells, giving the field
						// 116 text over the field 108 code. The first child gets the title size.
						cell = twoFieldCell(packet, (byte) 41, (byte) 40,
								titleTextSize, contentTextSize);
						break;
					default:
						// 未知字段沿用上一个单元格
						cell = lastCell;
						break;
				}
				if (cell != null)
				{
					// Every column except 0, 1, 36, 37 and 50 is forced to right alignment, so
					// only those keep the gravity set in their case.
					if(allFieldId[i] != 1 && allFieldId[i] != 0 && allFieldId[i] != 37
							&& allFieldId[i] != 36 && allFieldId[i] != 50){
						cell.setGravity(Gravity.RIGHT | Gravity.CENTER);
					}
					cells.add(cell);
				}
				// Also recorded when cell is null, so an unknown id right after a column that
				// produced nothing adds nothing either.
				lastCell = cell;
			}
			return cells.toArray(new TextCell[0]);
		}


	/**
	 * 各字段对应的列标题
	 */
	public static String[] titlesForFields(final byte[] allFieldIds)
	{
		// The result always has the same length as the input, with "" for unknown ids such as 29
		// to 32. A null input gives an empty array. Ids 40 and 42 get the same title.
		String[] titles;
		if (allFieldIds == null)
		{
			titles = new String[0];
		} else
		{
			titles = new String[allFieldIds.length];
			for (int i = 0; i < titles.length; i++)
			{
				String title = "";
				switch (allFieldIds[i])
				{
					case 0:
						title = "名称";
						break;
					case -1:
						title = "";
						break;
					case 50:
						title = "名称/代码";
						break;
					case 1:
						title = "代码";
						break;
					case 2:
						title = "现价";
						break;
					case 3:
						title = "涨跌";
						break;
					case 4:
						title = "涨跌幅";
						break;
					case 5:
						title = "昨收";
						break;
					case 21:
						title = "开盘";
						break;
					case 6:
						title = "成交量";
						break;
					case 7:
						title = "成交额";
						break;
					case 8:
					case 22:
						title = "最高";
						break;
					case 9:
					case 23:
						title = "最低";
						break;
					case 10:
						title = "振幅";
						break;
					case 11:
						title = "涨速";
						break;
					case 12:
						title = "换手";
						break;
					case 13:
						title = "量比";
						break;
					case 14:
						title = "委比";
						break;
					case 15:
						title = "市盈";
						break;
					case 16:
						title = "市净";
						break;
					case 17:
						title = "日增";
						break;
					case 20:
						title = "结算";
						break;
					case 18:
						title = "总手";
						break;
					case 19:
						title = "持仓";
						break;
					case 24:
						title = "昨结算";
						break;
					case 33:
						title = "上涨家数";
						break;
					case 34:
						title = "下跌家数";
						break;
					case 35:
						title = "加权涨跌";
						break;
					case 36:
						title = "板块";
						break;
					case 37:
						title = "板块代码";
						break;
					case 38:
						title = "领涨涨幅";
						break;
					case 39:
						title = "领跌涨幅";
						break;
					case 40:
						title = "领涨代码";
						break;
					case 41:
						title = "领涨名称";
						break;
					case 42:
						title = "领涨代码";
						break;
				}
				titles[i] = title;
			}
		}
		return titles;
	}

	/**
	 * The first argument is the value being judged and the second is the reference. Red when it is
	 * higher, green when lower, black when equal or when the first argument is exactly 0. Example:
	 * 10500 against 10000 gives colorRed.
	 */
	public static int pickValueColor(float base, float price)
	{
		int color;
		if (base == 0)
		{
			color = colorBlack;
		} else
		{
			int cmp = Float.compare(base, price);
			if (cmp > 0)
			{
				color = colorRed;
			} else if (cmp == 0)
			{
				color = colorBlack;
			} else
			{
				color = colorGreen;
			}
		}
		return color;
	}

	protected static TextCell codeCell(QuoteMacsSortPacket packet, byte field, float textSize)
	{
		// The field must hold a CodeInfo. Any other object makes the cast throw
		// ClassCastException.
		TextCell cell = new TextCell(((CodeInfo) packet.getSortFieldData(field)).getCode(), textSize);
		return cell;
	}


	protected static TextCell sortFieldTextCell(QuoteMacsSortPacket packet, byte field, float textSize)
	{
		// Trims the text when it is present. A missing field gives a cell whose text is null.
		String sortFieldDataToStr = packet.getSortFieldDataToStr(field);
		if (sortFieldDataToStr != null) sortFieldDataToStr = sortFieldDataToStr.trim();
		TextCell cell = new TextCell(sortFieldDataToStr, textSize);
		return cell;
	}

	protected static TextCell sortFieldTextCellColored(QuoteMacsSortPacket packet, byte field, float textSize, int color)
	{
		TextCell cell = sortFieldTextCell(packet, field, textSize);
		cell.setColor(color);
		return cell;
	}

	protected static TextCell textCell(String text)
	{
		TextCell cell = new TextCell(text);
		return cell;
	}

	protected static TextCell textCellSized(String text, float textSize)
	{
		return new TextCell(text, textSize);
	}

	private static TextCell textCellSizedColored(String text, float textSize, int color) {
		TextCell textCell = textCellSized(text, textSize);
		textCell.setColor(color);
		return textCell;
	}

	protected static TextCell textCellColored(String text, int color)
	{
		return new TextCell(text, color);
	}

	private static String nullToZero(String text)
	{
		// Turns a missing field into "0.0", so Float.valueOf and Double.valueOf read it as zero.
		return text == null ? "0.0" : text;
	}

	/**
	 * Divides by the absolute base, so the sign always follows the direction of the move. For
	 * example, 9500 against 10000 gives -5.00%, and -9500 against -10000 gives 5.00%. If either
	 * price is 0 the result is "--".
	 */
	public static String formatChangePercent(float dealPrice, float basePrice)
	{
		String result = "--";
		if (!QuoteUtils.isZero(basePrice) && !QuoteUtils.isZero(dealPrice))
		{
			DecimalFormat df = new DecimalFormat("#0.00");
			double rate = (dealPrice - basePrice) * 100 / Math.abs(basePrice);
			result = df.format(rate) + "%";
		}
		return result;
	}

	/**
	 * 将单元格数值乘以 rate 后重新格式化
	 *
	 * @param textCell
	 * @param rate
	 */
	private static void multiplyCellValue(TextCell textCell, int rate)
	{
		// Parses the text, multiplies it, formats it with decimalFormat and then rounds to two
		// places. The text must be numeric and decimalFormat must already be set by buildCells.
		textCell.setText(QuoteUtils.formatDecimal(decimalFormat.format(Double.valueOf(textCell.getText()) * rate), 2));
	}

	private static boolean isShSzIndex(CodeInfo codeInfo)
	{
		// True only for market 4096 with kind 0. Column 16 uses it to show a placeholder.
		return 4096 == codeInfo.getMarket() && 0 == codeInfo.getKind();
	}

	private static boolean isFuturesKind1Or4(CodeInfo codeInfo)
	{
		// True only for market 16384 with kind 1 or 4.
		return 16384 == codeInfo.getMarket() && (1 == codeInfo.getKind() || 4 == codeInfo.getKind());
	}


	public static TextCell sortFieldCell(QuoteMacsSortPacket packet, byte field)
	{
		String s = packet.getSortFieldDataToStr(field);
		// The field must hold numeric text, since parseFloat throws on null or other text. No text
		// size is passed to the cell.
		float base = Float.parseFloat(s);
		TextCell cell = textCellColored(s, pickValueColor(base, 0));
		return cell;
	}

	private static TextCell twoFieldCell(final QuoteMacsSortPacket packet, byte field1, byte field2, float size1,
	                                     float size2)
	{
		TextCell cell = new TextCell();
		// Calls buildCells with these two column ids. Both must produce a cell, otherwise indexing
		// cells[1] fails. Both children are then forced to right alignment.
		TextCell[] cells = buildCells(packet, new byte[]{field1, field2});
		cells[0].setTextSize(size1);
		cells[1].setTextSize(size2);
		cells[0].setGravity(Gravity.RIGHT | Gravity.CENTER);
		cells[1].setGravity(Gravity.RIGHT | Gravity.CENTER);
		cell.setChildren(cells);
		return cell;
	}

	protected static TextCell signedColorCell(QuoteMacsSortPacket packet, byte field, float textSize)
	{
		String sortFieldDataToStr = packet.getSortFieldDataToStr(field);
		// A missing field counts as 0 for the color, giving black, but the cell text is still read
		// from the raw field.
		Float value = Float.parseFloat(sortFieldDataToStr == null ? "0" : sortFieldDataToStr);
		int color = colorBlack;
		if (!QuoteUtils.isZero(value))
		{
			color = value > 0 ? colorRed : colorGreen;
		}
		TextCell cell = new TextCell(packet.getSortFieldDataToStr(field), textSize, color);
		return cell;
	}

	public static TextCell ratioCell(float base, float price)
	{
		TextCell cell = new TextCell();
		String s;
		// A zero divisor gives "--". Otherwise the text is base/price*100 with a percent sign,
		// always in orange. For example, 50 and 200 give 25%.
		if (price == 0)
		{
			s = "--";
		} else
		{
			double value = base / price * 100;
			s = QuoteSimpleInitPacket.DECIMALFORMAT_2.format(value);
			s += "%";
		}
		cell.setText(s);
		cell.setColor(colorOrange);
		return cell;
	}



	private static String differenceText(float base, float price)
	{
		String result = "--";
		// If either value is 0 the result is "--". Otherwise base - price is formatted with
		// decimalFormat, so it depends on buildCells having set it.
		if (!QuoteUtils.isZero(price) && !QuoteUtils.isZero(base))
		{
			result = decimalFormat.format(base - price);
		}
		return result;
	}




}
