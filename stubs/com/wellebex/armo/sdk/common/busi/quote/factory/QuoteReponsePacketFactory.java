// Stand-in for the quote SDK's factory that turns a combined answer's part into its packet.
package com.wellebex.armo.sdk.common.busi.quote.factory;

import com.wellebex.armo.sdk.common.busi.quote.QuoteHisTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteKlinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteLeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteLimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteFieldsPacket;
import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

/**
 * Splits a sub-answer into a little-endian function id (first four bytes) and the body, then
 * builds the packet with that id; short input or an unlisted id gives null.
 */
public class QuoteReponsePacketFactory {

	/**
	 * The packet of one QuoteComboPacket sub-answer (function id, then body), or null for a
	 * function id it does not know.
	 */
	public static QuotePacket getQuotePacket(byte[] answer) {
		if (answer == null || answer.length < 4) {
			return null;
		}
		int fid = ByteArrayUtil.byteArrayToInt(answer, 0);
		byte[] body = new byte[answer.length - 4];
		System.arraycopy(answer, 4, body, 0, body.length);
		switch (fid) {
			case QuoteTrendPacket.FUNCTION_ID:
				return new QuoteTrendPacket(body);
			case QuoteLeadTrendPacket.FUNCTION_ID:
				return new QuoteLeadTrendPacket(body);
			case QuoteHisTrendPacket.FUNCTION_ID:
				return new QuoteHisTrendPacket(body);
			case QuoteFieldsPacket.FUNCTION_ID:
				return new QuoteFieldsPacket(body);
			case QuoteRealTimePacket.FUNCTION_ID:
				return new QuoteRealTimePacket(body);
			case QuoteSimpleStockInfoPacket.FUNCTION_ID:
				return new QuoteSimpleStockInfoPacket(body);
			case QuoteKlinePacket.FUNCTION_ID:
				return new QuoteKlinePacket(body);
			case QuoteLimitTickPacket.FUNCTION_ID:
				return new QuoteLimitTickPacket(body);
			default:
				return null;
		}
	}
}
