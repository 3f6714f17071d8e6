// Stand-in for the quote SDK's minute trend with the lead indicator (an index's unweighted average).
package com.wellebex.armo.sdk.common.busi.quote;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Today's minute trend plus, per point, the lead: the unweighted average change of the index's
 * members from their previous close, in 1/10000 (a member-weighted twin of the index line).
 * <p>
 * Bytes as QuoteTrendAbstractPacket, with an int lead after each point.
 */
public class QuoteLeadTrendPacket extends QuoteTrendAbstractPacket {
	public static final int FUNCTION_ID = 1005;

	private final List<Integer> leads = new ArrayList<Integer>();

	public QuoteLeadTrendPacket() {
		super(FUNCTION_ID);
	}

	public QuoteLeadTrendPacket(byte[] body) {
		this();
		unpack(body);
	}

	public int getCurrentNLead() {
		return index >= 0 && index < leads.size() ? leads.get(index) : 0;
	}

	public int getTopNLead() {
		int top = leads.isEmpty() ? 0 : Integer.MIN_VALUE;
		for (int l : leads) {
			top = Math.max(top, l);
		}
		return top;
	}

	public int getBottomNLead() {
		int bottom = leads.isEmpty() ? 0 : Integer.MAX_VALUE;
		for (int l : leads) {
			bottom = Math.min(bottom, l);
		}
		return bottom;
	}

	@Override
	public void updateAutoPushData(QuoteRtdAutoPacket push) {
		super.updateAutoPushData(push);
		while (leads.size() < getDataSize()) {
			// the push carries no member prices: the last lead stays until the next trend answer
			leads.add(leads.isEmpty() ? 0 : leads.get(leads.size() - 1));
		}
	}

	@Override
	protected void readPoint(ByteBuffer in, int i) {
		leads.add(in.getInt());
	}
}
