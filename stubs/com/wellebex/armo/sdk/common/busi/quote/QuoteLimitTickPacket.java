// Stand-in for the quote SDK's last-N trades (1539) of one code.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Request: the code and how many of its latest trades. Answer: those trades, oldest first.
 * <p>
 * Request bytes: the code, int count. Answer bytes: the code, short n, then per trade short
 * minute, int price, int volume, int bid, int ask (prices scaled).
 */
public class QuoteLimitTickPacket extends QuotePacket implements QuoteTickInterface {
	public static final int FUNCTION_ID = 1539;

	private CodeInfo reqCodeInfo;
	private int reqCount;
	private CodeInfo codeInfo;
	private final List<int[]> ticks = new ArrayList<int[]>();
	private int index = -1;

	public QuoteLimitTickPacket() {
		super(FUNCTION_ID);
	}

	public QuoteLimitTickPacket(byte[] body) {
		this();
		unpack(body);
	}

	public void setReqCodeInfo(CodeInfo info) {
		this.reqCodeInfo = info;
	}

	public void setReqCount(int count) {
		this.reqCount = count;
	}

	public void setAnsCodeInfo(CodeInfo info) {
		if (codeInfo == null) {
			codeInfo = info;
		}
	}

	public CodeInfo getCodeInfo() {
		return codeInfo != null ? codeInfo : reqCodeInfo;
	}

	public int getDataSize() {
		return ticks.size();
	}

	public void setPreviousIndex() {
		index = -1;
	}

	public boolean hasNext() {
		return index + 1 < ticks.size();
	}

	public void next() {
		if (index < ticks.size()) {
			index++;
		}
	}

	public int getMinutes() {
		return tick()[0];
	}

	public float getPrice() {
		return real(tick()[1]);
	}

	public long getVolume() {
		return tick()[2];
	}

	public float getBuyPrice() {
		return real(tick()[3]);
	}

	public float getSellPrice() {
		return real(tick()[4]);
	}

	private int[] tick() {
		return index >= 0 && index < ticks.size() ? ticks.get(index) : new int[5];
	}

	private float real(int scaled) {
		return (float) ((double) scaled / priceUnit(getCodeInfo()));
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putCodeInfo(out, reqCodeInfo);
		putInt(out, reqCount);
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		codeInfo = getCodeInfo(in);
		int n = in.getShort();
		for (int i = 0; i < n; i++) {
			ticks.add(new int[] {in.getShort(), in.getInt(), in.getInt(), in.getInt(), in.getInt()});
		}
	}
}
