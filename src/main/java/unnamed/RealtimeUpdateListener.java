package unnamed;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRtdAutoPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkListener;

class RealtimeUpdateListener extends NetworkListener {
	final SortedQuoteAdapter owner;

	RealtimeUpdateListener(SortedQuoteAdapter adapter) {
		super();
		this.owner = adapter;
	}

	@Override
	public void onNetResponse(INetworkEvent event) {
		// Only pushes with function id 101 are applied.
		// A push that comes before the sort answer has no rows to patch.
		if (101 == event.getFunctionId() && owner.sortPacket != null) {
			QuoteRtdAutoPacket content = new QuoteRtdAutoPacket(
					event.getMessageBody());
			// Each sorted row whose code matches the push is patched in place, so the row order is
			// kept.
			for (int i = 0; i < owner.sortPacket.getDataSize(); i++) {
				owner.sortPacket.setIndex(i);
				if (content.setAnsCodeInfo(owner.sortPacket.getCodeInfo())) {
					QuoteTableHelper.fillSortFields(owner.sortPacket, content,
							owner.columnIndexes);
				}
			}
			// 此处重要，由于网络线程和主线程不是同一个，需要下面两行代码保证是在主线程调用
			owner.responseHandler.removeCallbacks(owner.refreshTask);
			// Removing first folds a burst of pushes into a single pending redraw.
			owner.responseHandler.post(owner.refreshTask);
			return;
		}
	}
}
