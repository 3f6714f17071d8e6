// Stand-in for the quote SDK's NetworkManager: sends packets to the in-process stand-in quote server.
package com.wellebex.armo.sdk.common.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.Environment;
import com.wellebex.armo.sdk.common.config.NetworkAddr;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.error.ErrorUtils;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;
import com.wellebex.armo.sdk.interfaces.net.NetworkListener;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.armo.sdk.interfaces.net.NetworkStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.quotesource.QuoteSource;

/**
 * Connects to the first configured address the quote server listens on (its own list, or
 * DtkConfig's while its own is empty). Each posted event's packet is packed, answered by the
 * server and delivered later: to a Handler as a Message (what = MSG_REPLY, obj = the event), or
 * to a NetworkListener on the main looper. A failed request comes back with return code -1, a
 * numeric error number and an error text. An event with a subscription replaces the pushed codes;
 * pushes (function id 101) go to every push listener on the main looper.
 */
class QuoteNetworkManager implements NetworkManager {
	/** what of reply messages; never 1 or 2, which SearchGeniusHandler keeps for itself. */
	static final int MSG_REPLY = 0x5155;

	private static final int STATE_NEW = 0;
	private static final int STATE_CONNECTED = 1;
	private static final int STATE_CLOSED = 2;

	private final List<NetworkAddr> addrs = new CopyOnWriteArrayList<NetworkAddr>();
	private final List<NetworkListener> pushListeners = new CopyOnWriteArrayList<NetworkListener>();
	private final Map<Integer, NetworkListener> eventListeners = new HashMap<Integer, NetworkListener>();
	private final QuoteSource.PushReceiver pushReceiver = new QuoteSource.PushReceiver() {
		public void onPush(int functionId, byte[] body) {
			deliverPush(functionId, body);
		}
	};

	private NetworkListener networkListener;
	private NetworkStatusListener statusListener;
	private Environment environment;
	private NetworkAddr current;
	private int addrIndex;
	private int state = STATE_NEW;
	private long flux;

	public void setCutEnable(boolean bCutEnable) {
	}

	public void setNetworkStatusListener(NetworkStatusListener listener) {
		this.statusListener = listener;
	}

	public void setNetworkListener(NetworkListener l) {
		this.networkListener = l;
	}

	public synchronized void setNetworkListener(NetworkListener l, INetworkEvent e) {
		eventListeners.put(e.getEventId(), l);
	}

	public void addPushNetworkListener(NetworkListener l) {
		pushListeners.add(l);
	}

	public void removePushNetworkListener(NetworkListener l) {
		pushListeners.remove(l);
	}

	public void clearPushNetworkListener() {
		pushListeners.clear();
	}

	public void postEvent(INetworkEvent e) {
		NetworkListener l;
		synchronized (this) {
			l = eventListeners.remove(e.getEventId());
		}
		postEvent(e, l != null ? l : networkListener);
	}

	public void postEventForLogin(INetworkEvent e) {
		postEvent(e);
	}

	public void postEvent(final INetworkEvent e, final NetworkListener l) {
		send(e);
		if (l != null) {
			mainHandler().post(new Runnable() {
				public void run() {
					l.onNetResponse(e);
				}
			});
		}
	}

	public void postEvent(INetworkEvent e, Handler h) {
		send(e);
		if (h != null) {
			h.sendMessage(h.obtainMessage(MSG_REPLY, e));
		}
	}

	public void establishConnection() throws NetworkException {
		connect();
	}

	public void establishConnection(int nConnType, int nActiveTime) throws NetworkException {
		setNetworkType(nConnType);
		connect();
	}

	public void establishConnection(int nConnType) throws NetworkException {
		setNetworkType(nConnType);
		connect();
	}

	/** Closes the connection: no more pushes, and later events fail until it is connected again. */
	public synchronized void terminate() {
		QuoteSource.unsubscribe(pushReceiver);
		pushListeners.clear();
		eventListeners.clear();
		current = null;
		state = STATE_CLOSED;
	}

	public void setNetworkType(int eConnectType) throws NetworkException {
		if (eConnectType < CONN_TYPE_HTTP || eConnectType > CONN_TYPE_SSL) {
			throw new NetworkException("unknown connection type " + eConnectType);
		}
	}

	public void setHeartBeat(int nTime) {
	}

	public void setDefaultCharset(String strCharset) {
	}

	public void doReconnect() {
		try {
			connect();
		} catch (NetworkException e) {
			synchronized (this) {
				current = null;
			}
		}
	}

	public synchronized void setAddrIndex(int nIndex) throws NetworkException {
		List<NetworkAddr> list = getNetworkList();
		if (nIndex < 0 || nIndex >= list.size()) {
			throw new NetworkException("no address " + nIndex);
		}
		addrIndex = nIndex;
	}

	public List<NetworkAddr> getNetworkList() {
		return addrs.isEmpty() ? DtkConfig.getInstance().getNetworkAddrs() : addrs;
	}

	public void addNetworkAddr(NetworkAddr netAddr) {
		addrs.add(netAddr);
	}

	public void setNetworkAddrList(List<NetworkAddr> list) {
		addrs.clear();
		if (list != null) {
			addrs.addAll(list);
		}
	}

	public void setEnvironment(Environment env) {
		this.environment = env;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public synchronized void resetFlux() {
		flux = 0;
	}

	public synchronized long getFlux() {
		return flux;
	}

	public synchronized String getCurrenNetAddrString() {
		return current == null ? "" : current.toString();
	}

	/** Tries the addresses from the chosen index on, wrapping round, and keeps the first that answers. */
	private synchronized void connect() throws NetworkException {
		List<NetworkAddr> list = new ArrayList<NetworkAddr>(getNetworkList());
		for (int i = 0; i < list.size(); i++) {
			NetworkAddr a = list.get((addrIndex + i) % list.size());
			if (QuoteSource.accepts(a.getHost(), a.getPort())) {
				current = a;
				state = STATE_CONNECTED;
				return;
			}
		}
		current = null;
		state = STATE_NEW;
		throw new NetworkException(list.isEmpty() ? "no quote server address"
				: "no quote server at " + list);
	}

	/** Fills the event with the answer to its packet, or with an error. */
	private void send(INetworkEvent e) {
		IBizPacket packet = e.getBizPacket();
		synchronized (this) {
			if (state != STATE_CLOSED && current == null) {
				try {
					connect();
				} catch (NetworkException ex) {
					fail(e, packet, ErrorUtils.ERR_CONNECT);
					return;
				}
			}
			if (state == STATE_CLOSED) {
				fail(e, packet, ErrorUtils.ERR_CLOSED);
				return;
			}
		}
		if (packet == null) {
			fail(e, null, ErrorUtils.ERR_BAD_REQUEST);
			return;
		}
		byte[] request = packet.pack();
		QuoteSource.Reply reply = QuoteSource.answer(packet.getFunctionId(), request);
		synchronized (this) {
			flux += request.length + (reply.body == null ? 0 : reply.body.length);
		}
		e.setFunctionId(reply.functionId);
		if (reply.errorNo != 0) {
			e.setReturnCode(-1);
			e.setErrorNo(String.valueOf(reply.errorNo));
			e.setErrorInfo(reply.errorInfo);
			e.setMessageBody(null);
		} else {
			e.setReturnCode(0);
			e.setErrorNo("0");
			e.setErrorInfo(null);
			e.setMessageBody(reply.body);
			if (packet instanceof QuoteSimpleInitPacket) {
				// the SDK keeps the init answer: QuoteSimpleInitPacket.getInstance() serves it from now on
				new QuoteSimpleInitPacket(reply.body);
			}
		}
		if (e.getQuoteSubscribeFunction() != null) {
			QuoteSource.subscribe(pushReceiver, e.getQuoteSubscribeCodes());
		}
	}

	/** A handler on the main looper (made per use, so it always is the current main looper's). */
	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	private static void fail(INetworkEvent e, IBizPacket packet, int errorNo) {
		e.setFunctionId(packet == null ? 0 : packet.getFunctionId());
		e.setReturnCode(-1);
		e.setErrorNo(String.valueOf(errorNo));
		e.setErrorInfo(ErrorUtils.getErrorInfoByNo(errorNo));
		e.setMessageBody(null);
	}

	private void deliverPush(int functionId, byte[] body) {
		final INetworkEvent push = EventFactory.getEvent();
		push.setFunctionId(functionId);
		push.setReturnCode(0);
		push.setErrorNo("0");
		push.setMessageBody(body);
		synchronized (this) {
			flux += body.length;
		}
		mainHandler().post(new Runnable() {
			public void run() {
				for (NetworkListener l : pushListeners) {
					l.onNetResponse(push);
				}
			}
		});
	}
}
