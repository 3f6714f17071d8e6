/*
 * Marks the quote server ready on the SplashActivity and asks it to go on, whatever the init
 * outcome. A success first parses the message body into initPacket. proceedIfReady decides whether
 * the other ready flags are set yet.
 */
package unnamed;

import android.util.Log;

import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.bondfairy.SplashActivity;

/**
 * Reply to the quote "simple init" request sent by SettingsLoadCallback. The init data (trading
 * sessions, price units and decimals) is kept, the server is marked ready and the splash goes on.
 * A failed init lets the splash go on as well.
 */
public class SplashCallback extends NetworkErrorHandler {
	final SplashActivity activity;
	QuoteSimpleInitPacket initPacket;

	public SplashCallback(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(INetworkEvent event) {
		initPacket = new QuoteSimpleInitPacket(event.getMessageBody());
		proceed();
	}

	/**
	 * The message may be null (see NetworkErrorHandler).
	 */
	@Override
	public void onError(String message) {
		// Logged as a warning only; nothing is retried.
		Log.w("SplashCallback", "quote init failed: " + message);
		proceed();
	}

	private void proceed() {
		SplashActivity.setServerReady(activity, true);
		SplashActivity.proceedIfReady(activity);
	}
}
