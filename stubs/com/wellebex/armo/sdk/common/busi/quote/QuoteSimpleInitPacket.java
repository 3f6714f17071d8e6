// Stand-in for the quote SDK's simple init: asks for market settings; its answer gives sessions, price units, decimals.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.protocol.simpleinit.SimpleSecuType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request: the markets to initialise (addMarketType). Answer: per market its price unit, price
 * decimals and trading sessions. Reading an answer makes it the instance getInstance() returns;
 * until one is read, getInstance() gives the defaults (market 4096: sessions 09:30-11:30 and
 * 13:00-15:00, price unit 1000, 2 decimals).
 * <p>
 * Request bytes: short n, then n shorts (markets). Answer bytes: short n, then per market:
 * short market, int priceUnit, short decimals, short sessions, then (short open, short close)
 * per session.
 */
public class QuoteSimpleInitPacket extends QuotePacket {
	public static final int FUNCTION_ID = 1001;
	public static final int DEFAULT_PRICE_UNIT = 1000;
	public static final int DEFAULT_DECIMALS = 2;

	public static final DecimalFormat DECIMALFORMAT_0 = new DecimalFormat("0");
	public static final DecimalFormat DECIMALFORMAT_2 = new DecimalFormat("0.00");
	public static final DecimalFormat DECIMALFORMAT_3 = new DecimalFormat("0.000");

	private static volatile QuoteSimpleInitPacket instance;
	private static final QuoteSimpleInitPacket DEFAULTS = createDefaults();

	private final List<Short> marketTypes = new ArrayList<Short>();
	private final Map<Integer, SimpleSecuType> secuTypes = new LinkedHashMap<Integer, SimpleSecuType>();

	public QuoteSimpleInitPacket() {
		super(FUNCTION_ID);
	}

	public QuoteSimpleInitPacket(byte[] body) {
		this();
		if (unpack(body) && !secuTypes.isEmpty()) {
			instance = this;
		}
	}

	public void addMarketType(short market) {
		marketTypes.add(market);
	}

	/** The last init answer read, or the defaults while none has come. */
	public static QuoteSimpleInitPacket getInstance() {
		QuoteSimpleInitPacket p = instance;
		return p != null ? p : DEFAULTS;
	}

	/** Settings of the code type's market, or null when the answer has none for it. */
	public SimpleSecuType getSecuType(int codeType) {
		return secuTypes.get(codeType & 0xF000);
	}

	/** Trading sessions of the code type's market, or null when the answer has none for it. */
	public List<SecuTypeTime> getOpenCloseTime(int codeType) {
		SimpleSecuType type = getSecuType(codeType);
		return type == null ? null : type.sessions;
	}

	public static int getDecimalPointSize(CodeInfo info) {
		SimpleSecuType type = info == null ? null : getInstance().getSecuType(info.getCodeType());
		return type == null ? DEFAULT_DECIMALS : type.decimals;
	}

	/** A new format ("0", "0.0", "0.00", ...) for the code's price decimals. */
	public static DecimalFormat getDecimalFormat(CodeInfo info) {
		int n = getDecimalPointSize(info);
		StringBuilder pattern = new StringBuilder("0");
		if (n > 0) {
			pattern.append('.');
			for (int i = 0; i < n; i++) {
				pattern.append('0');
			}
		}
		return new DecimalFormat(pattern.toString());
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putShort(out, marketTypes.size());
		for (short m : marketTypes) {
			putShort(out, m);
		}
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		int n = in.getShort();
		for (int i = 0; i < n; i++) {
			SimpleSecuType type = new SimpleSecuType();
			type.market = in.getShort() & 0xFFFF;
			type.priceUnit = in.getInt();
			type.decimals = in.getShort();
			int sessions = in.getShort();
			type.sessions = new ArrayList<SecuTypeTime>();
			for (int j = 0; j < sessions; j++) {
				type.sessions.add(new SecuTypeTime(in.getShort(), in.getShort()));
			}
			secuTypes.put(type.market, type);
		}
	}

	private static QuoteSimpleInitPacket createDefaults() {
		QuoteSimpleInitPacket p = new QuoteSimpleInitPacket();
		SimpleSecuType type = new SimpleSecuType();
		type.market = 4096;
		type.priceUnit = DEFAULT_PRICE_UNIT;
		type.decimals = DEFAULT_DECIMALS;
		type.sessions = new ArrayList<SecuTypeTime>();
		type.sessions.add(new SecuTypeTime((short) 570, (short) 690));
		type.sessions.add(new SecuTypeTime((short) 780, (short) 900));
		p.secuTypes.put(type.market, type);
		return p;
	}
}
