// Stand-in for the quote SDK's configuration: application context, client id and server addresses.
package com.wellebex.armo.sdk.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DtkConfig {
	private static final DtkConfig INSTANCE = new DtkConfig();

	private final List<NetworkAddr> networkAddrs = new CopyOnWriteArrayList<NetworkAddr>();
	private Context context;
	private String clientUnique;

	public static DtkConfig getInstance() {
		return INSTANCE;
	}

	public void setApplicationContext(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
	}

	/** The quote server addresses in the order added; empty until addNetworkAddr runs. */
	public List<NetworkAddr> getNetworkAddrs() {
		return networkAddrs;
	}

	public void addNetworkAddr(NetworkAddr addr) {
		networkAddrs.add(addr);
	}

	/**
	 * An id for this installation: made once and kept in the app's preferences when the context is
	 * set, otherwise kept for the life of the process.
	 */
	public synchronized String getClientUnique() {
		if (clientUnique == null) {
			SharedPreferences prefs = context == null ? null
					: context.getSharedPreferences("dtk_config", Context.MODE_PRIVATE);
			String id = prefs == null ? null : prefs.getString("client_unique", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				if (prefs != null) {
					prefs.edit().putString("client_unique", id).apply();
				}
			}
			clientUnique = id;
		}
		return clientUnique;
	}
}
