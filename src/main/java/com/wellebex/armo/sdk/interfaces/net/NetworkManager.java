/*
 * Contract for a connection manager that keeps an ordered list of server addresses and connects to
 * the selected address with one of the CONN_TYPE kinds. It delivers INetworkEvent requests to a
 * listener or an Android Handler. Callers set addresses, environment, charset and heartbeat, then
 * call establishConnection. Push listeners are kept as a set separate from the single request
 * listener, and a flux counter can be read and reset.
 */
package com.wellebex.armo.sdk.interfaces.net;

import android.os.Handler;

import com.wellebex.armo.sdk.common.config.Environment;
import com.wellebex.armo.sdk.common.config.NetworkAddr;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;

import java.util.List;

public interface NetworkManager {

	/**
	 * Connection kinds taken by establishConnection and setNetworkType.
	 */
	final static public int CONN_TYPE_HTTP = 0;
	final static public  int CONN_TYPE_TCP = 1;
	final static public  int CONN_TYPE_HTTPS  = 2;
	final static public  int CONN_TYPE_SSL  = 3;

	/**
	 * Heartbeat state codes: none, live, and a negative initial value.
	 */
	final static public  int HEART_NONE = 0;
	final static public  int HEART_LIVE = 1;
	final static public  int HEART_INIT = -1;

	public void setCutEnable(boolean bCutEnable);

	public void setNetworkStatusListener(NetworkStatusListener listener);

	public void setNetworkListener(NetworkListener l);

	public void setNetworkListener(NetworkListener l, INetworkEvent e);

	public void addPushNetworkListener(NetworkListener l);

	public void removePushNetworkListener(NetworkListener l);

	public void postEvent(INetworkEvent e);

	public void postEventForLogin(INetworkEvent e);

	public void establishConnection() throws NetworkException;

	public void establishConnection(int nConnType, int nActiveTime) throws NetworkException;

	public void establishConnection(int nConnType)throws NetworkException;

	public void terminate();

	public void setNetworkType(int eConnectType) throws NetworkException;

	public void setHeartBeat(int nTime);

	public void setDefaultCharset(String strCharset);

	public void postEvent(final INetworkEvent e, NetworkListener l);

	public void postEvent(final INetworkEvent e, Handler h);

	public void doReconnect();

	public void clearPushNetworkListener();

	public void setAddrIndex(int nIndex) throws NetworkException;

	public List<NetworkAddr> getNetworkList();

	/**
	 * 添加某个地址，该地址会添加到地址列表的尾部
	 */
	public void addNetworkAddr(NetworkAddr netAddr);

	/**
	 * 设置该地址列表，所有的地址都会更换
	 */
	public void setNetworkAddrList(List<NetworkAddr> list);

	public void setEnvironment(Environment env);

	/**
	 * resetFlux and getFlux together form a counter that the manager holds and the caller can
	 * clear.
	 */
	public void resetFlux();

	public long getFlux();

	public Environment getEnvironment();

	/**
	 * 获取当前连接器的地址字符串
	 */
	public String getCurrenNetAddrString();

}
