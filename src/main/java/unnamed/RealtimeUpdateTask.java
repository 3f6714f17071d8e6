/*
 * Runs on the stock view's thread after StockRealtimeListener posts it. It applies one parsed
 * real-time push to the SingleStockView and to its colligate, fenshi and deal-detail views.
 */
package unnamed;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.bondfairy.views.SingleStockView;

class RealtimeUpdateTask implements Runnable {
	final StockRealtimeListener owner;
	final QuoteRtdAutoPacket packet;

	RealtimeUpdateTask(StockRealtimeListener listener, QuoteRtdAutoPacket packet) {
		this.owner = listener;
		this.packet = packet;
	}

	@Override
	public void run() {
		// The code is attached when the task runs, so every view below reads the code the stock
		// view holds at that moment.
		packet.setAnsCodeInfo(SingleStockView.getCodeInfo(owner.stockView));
		owner.stockView.updateRealTime(packet);
		SingleStockView.getColligateView(owner.stockView).updateAuto(packet);
		SingleStockView.getFenshiView(owner.stockView).updateAuto(packet);
		SingleStockView.getDealDetailView(owner.stockView).addPacket(packet);
	}
}
