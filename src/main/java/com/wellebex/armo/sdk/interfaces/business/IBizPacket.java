/*
 * Contract for a business message that holds a function id, a subsystem number and error text.
 * pack produces its byte form, and unpack fills the packet from a buffer and reports whether that
 * worked. getNVMap exposes the content as name-value pairs.
 */
package com.wellebex.armo.sdk.interfaces.business;

import java.util.Map;

public interface IBizPacket {

	void setFunctionId(int nFunctionNo);

	int getFunctionId();

	void setSubSystemNo(int nSubSystemNo);

	int getSubSystemNo();

	int getSystemNo();

	void setErrorInfo(String strErrorInfo);

	String getErrorInfo();

	byte[] getRawContent();

	byte[] pack();

	Map<String,String>  getNVMap();
	
	boolean unpack(byte[] buf);

	/**
	 * Numeric system codes, sequential from 100 except that 110, 113, 114 and 116 have no
	 * constant.
	 */
	public static final int SYS_HS_INFO = 100;
	public static final int SYS_HS_CUSTOMER = 101;
	public static final int SYS_HS_TWIOO = 102;
	public static final int SYS_HS_TRADE_ADAPTER = 103;
	public static final int SYS_HS_MACS = 104;
	public static final int SYS_HS_FUND123 = 105;
	public static final int SYS_HS_STOCK_HQ4 = 106;
	public static final int SYS_HS_FUTURES_HQ4 = 107;
	public static final int SYS_HS_HKSTOCK_HQ4 = 108;
	public static final int SYS_HS_QUOTE = 109;
	public static final int SYS_HS_TRADE_FUTURES = 111;
	public static final int SYS_HS_TRADE_MARGIN = 112;
	public static final int SYS_HS_MESSAGE = 115;
    public static final int SYS_HS_PRODUCT = 117;

}
