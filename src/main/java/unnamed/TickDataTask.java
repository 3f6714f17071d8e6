/*
 * Rebuilds the ChengjiaomingxiView's tick rows from a QuoteTickInterface. It clears the list,
 * binds the view's code info to the ticks, calls setPreviousIndex when fewer ticks than visible
 * rows exist, then walks every tick and appends a TimeInfo with time, formatted price, volume in
 * hands and two colors. Buy and sell prices from ticks with volume are stored on the view and
 * color the volume of the ticks after them.
 */
package unnamed;

import android.util.Log;

import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTickInterface;
import com.wellebex.armo.sdk.common.busi.tool.QuoteTool;
import com.wellebex.bondfairy.views.ChengjiaomingxiView;

/**
 * 设置成交明细数据
 * 
 */
public class TickDataTask implements Runnable {
	final ChengjiaomingxiView view;

	final QuoteTickInterface tickInterface;

	final boolean rewind;

	public TickDataTask(ChengjiaomingxiView view,
			QuoteTickInterface tickInterface, boolean rewind) {
		this.view = view;
		this.tickInterface = tickInterface;
		this.rewind = rewind;
	}

	@Override
	public void run() {
		Log.d("ChengjiaomingxiView", "setTickData invoke");
		if (tickInterface == null || ChengjiaomingxiView.getCodeInfo(view) == null) {
			Log.d("ChengjiaomingxiView", "setTickData invoke null");
			return;
		}

		ChengjiaomingxiView.getItems(view).clear();
		tickInterface.setAnsCodeInfo(ChengjiaomingxiView.getCodeInfo(view));
		Log.d("ChengjiaomingxiView", "dataSize=" + tickInterface.getDataSize());

		boolean firstItemFlag;

		// 数据不够时重新取数据
		if ((tickInterface.getDataSize() < ChengjiaomingxiView.getVisibleCount(view))) {
			// With fewer ticks than visible rows, the first appended row is colored against its
			// own buy price instead of the stored prices.
			firstItemFlag = true;
			if (true == rewind
					|| tickInterface.getDataSize() < ChengjiaomingxiView.getVisibleCount(view)) {
				tickInterface.setPreviousIndex();
			}
		} else {
			firstItemFlag = false;
		}

		int nDefaultHand = QuoteTool.getDefaultHand(ChengjiaomingxiView.getCodeInfo(view));
		while (tickInterface.hasNext()) {
			tickInterface.next();

			// Ticks with a price of 0 or less add no row, yet still update the stored prices below
			// if they carry volume.
			if (tickInterface.getVolume() / nDefaultHand >= 0
					&& tickInterface.getPrice() > 0) {
				int time = view.toTradingMinute(tickInterface.getMinutes());
				String vol = "-";
				// Zero volume shows as "-"; otherwise volume is truncated to whole hands, so 2500
				// with 100 per hand shows 25.
				if (tickInterface.getVolume() > 0) {
					vol = QuoteUtils.formatDecimal(
							String.valueOf((int) (tickInterface.getVolume() / nDefaultHand)), 0);
				}

				int volumeColor;
				int priceColor;
				if (firstItemFlag == true) {
					volumeColor = ChengjiaomingxiView.pickColorFor(view, tickInterface.getPrice(),
							tickInterface.getBuyPrice());
				} else {
					// 价格不低于卖价为红色，不高于买价为绿色
					if (0 == ChengjiaomingxiView.getSellPrice(view)) {
						volumeColor = 0xFF17E100;
					} else  if(0 == ChengjiaomingxiView.getLastPrice(view)){
						volumeColor = 0xFFFF1717;
					}else if (tickInterface.getPrice() >=  ChengjiaomingxiView.getSellPrice(view)) {
						volumeColor = 0xFFFF1717;
					} else if (tickInterface.getPrice() <=  ChengjiaomingxiView.getLastPrice(view)) {
						volumeColor = 0xFF17E100;
					} else {
						volumeColor = ChengjiaomingxiView.pickColorFor(view, tickInterface.getPrice(),
	                            tickInterface.getBuyPrice());
					}

				}

				// Price color compares against the view's base price, separate from the volume
				// color.
				priceColor = QuoteTableHelper.pickCompareColor(
						tickInterface.getPrice(), ChengjiaomingxiView.getBasePrice(view), -1);

				String price = QuoteSimpleInitPacket.getDecimalFormat(ChengjiaomingxiView.getCodeInfo(view)).format(tickInterface.getPrice());
				ChengjiaomingxiView.getItems(view).add(new TimeInfo(time, price, vol, volumeColor, priceColor));
			}

			// 记录最后一条回报的信息
			if (tickInterface.getVolume() > 0) {
				// Only ticks with volume update the stored buy and sell prices used for the ticks
				// that follow.
				ChengjiaomingxiView.setLastPrice(view, tickInterface.getBuyPrice());
                ChengjiaomingxiView.setSellPrice(view,tickInterface.getSellPrice());
			}
			// Cleared after each tick, so only the first tick of the loop can take the first-item
			// coloring.
			firstItemFlag = false;
		}
		Log.d("ChengjiaomingxiView", "mingXiList=" + ChengjiaomingxiView.getItems(view).size());
	}

}
