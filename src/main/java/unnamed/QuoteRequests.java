/*
 * Static builders for quote and code-lookup requests. Each one fills one request packet from its
 * arguments and sends it through NetworkHelper, returning the event id where the method has a
 * return value. Replies reach the caller's Handler. queryMacsSort and subscribeQuote also register
 * a push listener together with a subscription for the requested codes. sendRealTimeCombo bundles
 * field, real-time and trend requests for one code into a single combo packet.
 */
package unnamed;

import android.os.Handler;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketCovertUtils;
import com.wellebex.armo.sdk.common.busi.macs.MacsCodeQuery;
import com.wellebex.armo.sdk.common.busi.quote.QuoteComboPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteKlinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteLimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteMacsSortPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleStockInfoPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteFieldsPacket;
import com.wellebex.armo.sdk.interfaces.net.NetworkListener;

import java.util.ArrayList;

public class QuoteRequests {
	/** 代码查询 */
	public static int queryMacsCodes(Handler handler,long stkType,String filter,int count){
		// The arguments go one-to-one into the query's type, code and count. StockSearchListener
		// reads replies of this query type row by row.
		MacsCodeQuery query = new MacsCodeQuery();
		query.setType(stkType);
		query.setCode(filter);
		query.setCount(count);
		return NetworkHelper.sendPacket(query,handler);
	}
	/** tick报价 */
	public static int queryTickLimit(CodeInfo codeInfo,int count,Handler handler){
		QuoteLimitTickPacket quoteLimitTickPacket = new QuoteLimitTickPacket();
		quoteLimitTickPacket.setReqCodeInfo(codeInfo);
		quoteLimitTickPacket.setReqCount(count);

		return NetworkHelper.sendPacket(quoteLimitTickPacket,handler);
	}
	/** K线报价 */
	public static int queryKline(CodeInfo codeInfo,int pos,short day,short period,Handler handler){
		QuoteKlinePacket quoteKlinePacket = new QuoteKlinePacket();
		quoteKlinePacket.setReqCodeInfo(codeInfo);
		quoteKlinePacket.setReqBeginPosition(pos);
		quoteKlinePacket.setReqDay(day);
		quoteKlinePacket.setReqPeriod(period);

		return NetworkHelper.sendPacket(quoteKlinePacket,handler);
	}
	/** 简单报价 */
	public static int querySimpleStockInfo(CodeInfo codeInfo,Handler handler){
		QuoteSimpleStockInfoPacket packet = new QuoteSimpleStockInfoPacket();
		packet.setReqCodeInfo(codeInfo);
		return NetworkHelper.sendPacket(packet,handler);
	}
	/** 板块报价 */
	public static int queryMacsSort(ArrayList<CodeInfo> infos,byte[] fieldTags,NetworkErrorHandler handler,NetworkListener listener){
		QuoteMacsSortPacket packet = new QuoteMacsSortPacket();

		packet.setFieldTagList(fieldTags);
		packet.setStockList(infos);
		// The stock count is cast to short, so a list of 32768 entries would become -32768.
		short count = (short) infos.size();
		packet.setCount(count);

		// The same list is turned into a code string for the push subscription, so the
		// subscription covers exactly the codes of the sort request.
		String stockCodes = MarketCovertUtils.codeInfosToStr(infos);
		return NetworkHelper.sendPacketWithListener(packet,handler,listener,stockCodes);
	}
	/** 简单初始化 */
	public static void sendSimpleInit(Handler handler){
		QuoteSimpleInitPacket packet = new QuoteSimpleInitPacket();
		// Only one market type value is added. The method discards the event id, so callers cannot
		// match the reply by id.
		packet.addMarketType((short) 4096);
		NetworkHelper.sendPacket(packet,handler);
	}
	/** 主推报价 */
	public static void subscribeQuote(CodeInfo info,NetworkListener listener,Handler handler){
		String quoteInfoToStr = MarketCovertUtils.codeInfoToStr(info);
		// Passing null makes NetworkHelper build a real-time packet for its fixed default code,
		// while the subscription uses this info's code string. The listener replaces any earlier
		// push listener.
		NetworkHelper.sendPacketWithListener(null,handler,listener,quoteInfoToStr);
	}
	/** 发送拼包报价 */
	public static int sendRealTimeCombo(CodeInfo info,Handler handler){
		QuoteRealTimePacket quoteRealTimePacket = new QuoteRealTimePacket();
		quoteRealTimePacket.setReqCodeInfo(info);

		QuoteTrendPacket trendPacket = new QuoteTrendPacket();
		trendPacket.setReqCodeInfo(info);


		QuoteFieldsPacket fieldPacket = new QuoteFieldsPacket();
		fieldPacket.addCodeInfo(info);
		// Each tag is added to the field packet as a requested field, in this order.
		byte[] tags = new byte[]{4, 5, 8, 40, 14, 3, 41, 7};
		for (byte tag : tags) {
			fieldPacket.addField(tag);
		}

		QuoteComboPacket comboPacket = new QuoteComboPacket();
		// All three sub-requests travel in one event, so the caller gets a single event id for the
		// whole bundle.
		comboPacket.addReqPacket(fieldPacket);
		comboPacket.addReqPacket(quoteRealTimePacket);
		comboPacket.addReqPacket(trendPacket);

		return NetworkHelper.sendPacket(comboPacket, handler);
	}

}
