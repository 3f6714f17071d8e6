// Stand-in for the quote SDK's factory of the shared NetworkManager.
package com.wellebex.armo.sdk.common.net;

import com.wellebex.armo.sdk.interfaces.net.NetworkManager;

public class NetworkFactory {
	private static NetworkManager staticManager;

	/** The one manager of the process; after terminate() it can be connected again. */
	public static synchronized NetworkManager getStaticNetManager() {
		if (staticManager == null) {
			staticManager = new QuoteNetworkManager();
		}
		return staticManager;
	}
}
