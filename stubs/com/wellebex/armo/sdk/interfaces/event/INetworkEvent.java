// Stand-in for the quote SDK's network event: one request packet and, once answered, its reply.
package com.wellebex.armo.sdk.interfaces.event;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;

/**
 * Carries a request packet (and optionally a push subscription) to the NetworkManager, and
 * brings back the reply: function id, body bytes, return code 0 on success, otherwise a numeric
 * error number and an error text.
 */
public interface INetworkEvent {

	int getEventId();

	void setBizPacket(IBizPacket packet);

	IBizPacket getBizPacket();

	/** Asks for pushes with function id fid for the codes ("type:code" items joined by ","). */
	void setQuoteSubscribe(String fid, String codes);

	String getQuoteSubscribeFunction();

	String getQuoteSubscribeCodes();

	int getFunctionId();

	void setFunctionId(int functionId);

	byte[] getMessageBody();

	void setMessageBody(byte[] body);

	int getReturnCode();

	void setReturnCode(int returnCode);

	String getErrorNo();

	void setErrorNo(String errorNo);

	String getErrorInfo();

	void setErrorInfo(String errorInfo);
}
