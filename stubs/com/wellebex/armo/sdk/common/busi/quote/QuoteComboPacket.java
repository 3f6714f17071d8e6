// Stand-in for the quote SDK's combined request (36862): several quote requests in one, answered together.
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.t2sdk.common.share.util.ByteArrayUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Request: the packets added with addReqPacket. Answer: one sub-answer per request, in request
 * order; getAnsPacket gives a sub-answer as bytes (its function id, then its body) for
 * QuoteReponsePacketFactory.
 * <p>
 * Request bytes: short n, then per packet int function id, int length, its packed request.
 * Answer bytes: short n, then per sub-answer int function id, int length, its body.
 */
public class QuoteComboPacket extends QuotePacket {
	public static final int FUNCTION_ID = 36862;

	private final List<QuotePacket> reqPackets = new ArrayList<QuotePacket>();
	private final List<byte[]> answers = new ArrayList<byte[]>();

	public QuoteComboPacket() {
		super(FUNCTION_ID);
	}

	public QuoteComboPacket(byte[] body) {
		this();
		unpack(body);
	}

	public void addReqPacket(QuotePacket packet) {
		reqPackets.add(packet);
	}

	public int getAnsSize() {
		return answers.size();
	}

	/** Sub-answer i: 4 bytes function id, then the body. */
	public byte[] getAnsPacket(int i) {
		return answers.get(i);
	}

	@Override
	protected void writeRequest(ByteArrayOutputStream out) {
		putShort(out, reqPackets.size());
		for (QuotePacket p : reqPackets) {
			byte[] b = p.pack();
			putInt(out, p.getFunctionId());
			putInt(out, b.length);
			out.write(b, 0, b.length);
		}
	}

	@Override
	protected void readAnswer(ByteBuffer in) {
		int n = in.getShort();
		for (int i = 0; i < n; i++) {
			int fid = in.getInt();
			byte[] body = new byte[in.getInt()];
			in.get(body);
			byte[] sub = new byte[4 + body.length];
			System.arraycopy(ByteArrayUtil.intToByteArray(fid), 0, sub, 0, 4);
			System.arraycopy(body, 0, sub, 4, body.length);
			answers.add(sub);
		}
	}
}
