// Stand-in for the quote SDK's event factory: fresh events with unique ids.
package com.wellebex.armo.sdk.common.event;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

import java.util.concurrent.atomic.AtomicInteger;

public class EventFactory {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	public static INetworkEvent getEvent() {
		return new NetworkEvent(NEXT_ID.getAndIncrement());
	}
}
