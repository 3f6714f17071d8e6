// Stand-in for the quote SDK's server address: one "host:port" item of the quotes_addr setting.
package com.wellebex.armo.sdk.common.config;

public class NetworkAddr {
	private final String host;
	private final int port;
	private int connectTimeOut;

	/**
	 * Reads "host:port", also with a scheme ("tcp://host:port") or a trailing path; a missing or
	 * unreadable port gives -1, which no server listens on.
	 */
	public NetworkAddr(String addr) {
		String s = addr == null ? "" : addr.trim();
		int scheme = s.indexOf("://");
		if (scheme >= 0) {
			s = s.substring(scheme + 3);
		}
		int slash = s.indexOf('/');
		if (slash >= 0) {
			s = s.substring(0, slash);
		}
		int colon = s.lastIndexOf(':');
		int p = -1;
		if (colon >= 0) {
			try {
				p = Integer.parseInt(s.substring(colon + 1).trim());
			} catch (NumberFormatException e) {
				p = -1;
			}
			s = s.substring(0, colon);
		}
		host = s.trim();
		port = p;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setConnectTimeOut(int millis) {
		this.connectTimeOut = millis;
	}

	public int getConnectTimeOut() {
		return connectTimeOut;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
