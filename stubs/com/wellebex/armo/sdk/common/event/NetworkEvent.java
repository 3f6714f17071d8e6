// Stand-in for the quote SDK's event object that EventFactory hands out.
package com.wellebex.armo.sdk.common.event;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

/**
 * Holds one request and its reply: the id is fixed when made, and every other field stays null or
 * zero until the network manager sets it.
 */
class NetworkEvent implements INetworkEvent {
	private final int eventId;
	private IBizPacket bizPacket;
	private String subscribeFunction;
	private String subscribeCodes;
	private int functionId;
	private byte[] messageBody;
	private int returnCode;
	private String errorNo;
	private String errorInfo;

	NetworkEvent(int eventId) {
		this.eventId = eventId;
	}

	public int getEventId() {
		return eventId;
	}

	public void setBizPacket(IBizPacket packet) {
		this.bizPacket = packet;
	}

	public IBizPacket getBizPacket() {
		return bizPacket;
	}

	public void setQuoteSubscribe(String fid, String codes) {
		this.subscribeFunction = fid;
		this.subscribeCodes = codes;
	}

	public String getQuoteSubscribeFunction() {
		return subscribeFunction;
	}

	public String getQuoteSubscribeCodes() {
		return subscribeCodes;
	}

	public int getFunctionId() {
		return functionId;
	}

	public void setFunctionId(int functionId) {
		this.functionId = functionId;
	}

	public byte[] getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(byte[] body) {
		this.messageBody = body;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getErrorNo() {
		return errorNo;
	}

	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
