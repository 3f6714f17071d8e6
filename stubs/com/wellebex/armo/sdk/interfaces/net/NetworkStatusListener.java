// Stand-in for the quote SDK's connection status listener (only ever handed to the manager).
package com.wellebex.armo.sdk.interfaces.net;

public interface NetworkStatusListener {
}
