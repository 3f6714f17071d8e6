// Stand-in for the quote SDK's reply/push listener: subclasses receive each event in onNetResponse.
package com.wellebex.armo.sdk.interfaces.net;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

public abstract class NetworkListener {

	public NetworkListener() {
	}

	/** Called on the main looper with a reply or a push (function id 101). */
	public abstract void onNetResponse(INetworkEvent event);
}
