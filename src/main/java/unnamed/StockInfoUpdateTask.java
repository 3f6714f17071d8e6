/*
 * Fills the summary fields of a ColligateStockInfoView from one real-time quote packet, combining
 * packet values with finance and limit figures the view already holds, as they are when run
 * executes. Volume fields are divided by a per-hand amount worked out once and reused, while price
 * fields use the decimal format chosen for the packet's code info. Because it sets widget text and
 * colors directly, it has to run on the thread that owns the view.
 */
package unnamed;

import android.graphics.Color;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.ColligateStockInfoView;

/**
 * 设置股票实时数据，并刷新概要信息界面
 * 
 */
public class StockInfoUpdateTask implements Runnable {
	final ColligateStockInfoView view;
	
	/**
	 * 股票实时回报包
	 */
	final QuoteRealTimePacket packet;
	
	public StockInfoUpdateTask(ColligateStockInfoView view, QuoteRealTimePacket packet) {
		this.view = view;
		this.packet = packet;
	}

	@Override
	public void run() {
		// 委比
		ColligateStockInfoView.getOrderRateValue(this.view).setText(packet.getWeiBi());
		ColligateStockInfoView.getOrderRateValue(this.view).setTextColor(QuoteTableHelper.colorForOrderBalance(packet));
		
		// 委差
		ColligateStockInfoView.getDiffValue(this.view).setText(QuoteSimpleInitPacket.DECIMALFORMAT_0.format(packet.getWeiCha()));
		ColligateStockInfoView.getDiffValue(this.view).setTextColor(QuoteTableHelper.colorForOrderBalance(packet));
		
		int nPerHand = packet.getPerHandAmount();
		// Per-hand amounts of 1 or less, and every code in market 8192, fall back to 1: a current
		// volume of 5000 with 100 per hand divides to 50, but in market 8192 stays 5000.
		if(nPerHand <= 1 || packet.getCodeInfo().getMarket() == 8192){
			nPerHand = 1;
		}
		
		// 现手
		ColligateStockInfoView.getCurrentAmountValue(this.view).setText(QuoteUtils.formatDecimal(
						QuoteSimpleInitPacket.getDecimalFormat(packet.getCodeInfo()).format(
								packet.getCurrent() / nPerHand), 2));
		ColligateStockInfoView.getCurrentAmountValue(this.view).setTextColor(Color.YELLOW);
		
		// 量比
		ColligateStockInfoView.getVolumeRateValue(this.view).setText(packet.getLiangBi(ColligateStockInfoView.getFiveDayVol(this.view)));
		ColligateStockInfoView.getVolumeRateValue(this.view).setTextColor(Color.YELLOW);
		
		// 市盈率
		if((packet.getCodeInfo().getMarket() == 4096
				&& packet.getCodeInfo().getKind() == 3) 
			|| 0.0f == ColligateStockInfoView.getFinancePerIncome(this.view)
				* ColligateStockInfoView.getCurrentQuarter(this.view))
		{
			// Shows -- for market 4096 with kind 3, or when per-share income times current quarter
			// is 0, which also keeps the division below from using a zero income.
			ColligateStockInfoView.getEarningsRatioValue(this.view).setTextColor(0xFFF2E400);
			ColligateStockInfoView.getEarningsRatioValue(this.view).setText("--");
		}
		else
		{
			//当前价 / 每股收益 × 报告期 / 四个季度（一年）
			ColligateStockInfoView.getEarningsRatioValue(this.view).setText(
					QuoteSimpleInitPacket.getDecimalFormat(
							packet.getCodeInfo()).format(
									packet.getNewPrice() / ColligateStockInfoView.getFinancePerIncome(this.view)
											* ColligateStockInfoView.getCurrentQuarter(this.view) / 4.0f));
			// Both branches use the same color; the ratio set above is price / income × quarter /
			// 4, so price 20, income 0.5 and quarter 2 give 20 / 0.5 × 2 / 4 = 20.
			ColligateStockInfoView.getEarningsRatioValue(this.view).setTextColor(0xFFF2E400);
		}
		
		// 振幅
		ColligateStockInfoView.getAmplitudeValue(this.view).setText(QuoteUtils.formatDecimal(packet.getZhenFu(ColligateStockInfoView.getReferencePrice(this.view)), 2) + "%");
		ColligateStockInfoView.getAmplitudeValue(this.view).setTextColor(0xFFFF1717);
		
		// 涨停、跌停
		if(packet.getCodeInfo().getKind() == 3){
			// Kind 3 shows no_data for both limits; otherwise the view's stored limits are divided
			// by 1000, so 11000 appears as 11 in the code's decimal format.
			ColligateStockInfoView.getDailyLimitValue(this.view).setText(this.view.getResources().getString(R.string.no_data));
			ColligateStockInfoView.getLimitDownValue(this.view).setText(this.view.getResources().getString(R.string.no_data));
		}
		else{
			ColligateStockInfoView.getDailyLimitValue(this.view).setText(QuoteSimpleInitPacket.getDecimalFormat(packet.getCodeInfo()).format(
					ColligateStockInfoView.getUpLimit(this.view) / 1000.0f ));
			ColligateStockInfoView.getLimitDownValue(this.view).setText(QuoteSimpleInitPacket.getDecimalFormat(packet.getCodeInfo()).format(
					ColligateStockInfoView.getDownLimit(this.view) / 1000.0f ));
		}
		ColligateStockInfoView.getDailyLimitValue(this.view).setTextColor(0xFFFF1717);
		ColligateStockInfoView.getLimitDownValue(this.view).setTextColor(0xFF17E100);
		
		// 每手数量，kind 为 0 时按 1 计
		int perHandNum = nPerHand;
		// Outer and inner volume use their own divisor: kind 0 forces 1 even when nPerHand is
		// larger, so outside 3000 with 100 per hand shows 30 except for kind 0.
		if(packet.getCodeInfo().getKind() == 0){
			perHandNum = 1;
		}
		
		// 外盘
		ColligateStockInfoView.getOuterPlateValue(this.view).setText(QuoteUtils.formatDecimal((packet.getOutside() / (float)perHandNum)+"",
				2));
		ColligateStockInfoView.getOuterPlateValue(this.view).setTextColor(0xFFFF1717);
		
		// 内盘
		ColligateStockInfoView.getTraysValue(this.view).setText(QuoteUtils.formatDecimal((packet.getInside() / (float)perHandNum) +"", 2));
		ColligateStockInfoView.getTraysValue(this.view).setTextColor(0xFF17E100);
		
		// 总股本
		ColligateStockInfoView.getShareCountValue(this.view).setText(QuoteUtils.formatDecimal(QuoteSimpleInitPacket.DECIMALFORMAT_0.format(ColligateStockInfoView.getCapitalizationTotal(this.view)), 2));
		ColligateStockInfoView.getShareCountValue(this.view).setTextColor(0xFFF2E400);
		
		// 流通股本
		ColligateStockInfoView.getFloatShareValue(this.view).setText(QuoteUtils.formatDecimal(QuoteSimpleInitPacket.DECIMALFORMAT_0.format(ColligateStockInfoView.getCapitalizationPassA(this.view)), 2));	
		ColligateStockInfoView.getFloatShareValue(this.view).setTextColor(0xFFF2E400);
		
		// 每股收益
		ColligateStockInfoView.getIncomeValue(this.view).setText(QuoteSimpleInitPacket.getDecimalFormat(packet.getCodeInfo()).format(ColligateStockInfoView.getFinancePerIncome(this.view)));
		ColligateStockInfoView.getIncomeValue(this.view).setTextColor(0xFFF2E400);
		
		// 每股净资产
		ColligateStockInfoView.getNetAssetValue(this.view).setText(QuoteSimpleInitPacket.getDecimalFormat(packet.getCodeInfo()).format(ColligateStockInfoView.getFinancePerAssets(this.view)));
		ColligateStockInfoView.getNetAssetValue(this.view).setTextColor(0xFFF2E400);
	}

}
