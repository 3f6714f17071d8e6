/*
 * Receives the answer to SortedQuoteAdapter's sort query. For function id 5009 it replaces the
 * adapter's sortPacket with the parsed body and refreshes the list; other ids and errors change
 * nothing.
 */
package unnamed;

import com.wellebex.armo.sdk.common.busi.quote.QuoteMacsSortPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

class SortResponseHandler extends NetworkErrorHandler {
	final SortedQuoteAdapter owner;

	SortResponseHandler(SortedQuoteAdapter adapter) {
		super();
		this.owner = adapter;
	}

	@Override
	public void onSuccess(INetworkEvent event) {
		if (5009 == event.getFunctionId()) {
			owner.sortPacket = new QuoteMacsSortPacket(
					event.getMessageBody());
			if (owner.sortPacket.getDataSize() == 0) {
			}
			owner.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(String message) {

	}

}
