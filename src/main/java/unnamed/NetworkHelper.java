/*
 * Sends quote-server request packets through one shared NetworkManager, which is created on first
 * use and connected over TCP. Every send wraps the packet in an event from EventFactory, posts it
 * with the caller's Handler and returns the event id. Before each access, if no server addresses
 * are configured, they are filled from the application's "quotes_addr" setting. releaseNetwork
 * terminates the manager, so the next call builds and connects a new one.
 */
package unnamed;

import android.os.Handler;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.Environment;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.common.net.NetworkFactory;
import com.wellebex.armo.sdk.interfaces.business.IBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.exception.NetworkException;
import com.wellebex.armo.sdk.interfaces.net.NetworkListener;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.bondfairy.BondsApplication;

public class NetworkHelper {
	private static NetworkManager networkManager = null;

	public static int sendPacket(IBizPacket bizPacket,Handler handler) {
		INetworkEvent event = EventFactory.getEvent();
		event.setBizPacket(bizPacket);
		return postEvent(event,handler);
	}

	public static int sendPacketWithListener(IBizPacket bizPacket,Handler handler,NetworkListener listener,String codes) {

		INetworkEvent event = EventFactory.getEvent();
		// A null packet is replaced by a real-time quote request for a fixed code; subscribeQuote
		// relies on this when it passes null.
		if(bizPacket==null){
			CodeInfo info = new CodeInfo("600572", 4353);
			bizPacket = new QuoteRealTimePacket();
			((QuoteRealTimePacket)bizPacket).setReqCodeInfo(info);
		}
		event.setBizPacket(bizPacket);

		// With a listener, the event also carries a subscription for the given codes. The listener
		// replaces every previously registered push listener, so only one is registered at a time.
		if (null != listener) {
			event.setQuoteSubscribe("101", codes);
			getNetworkManager().clearPushNetworkListener();
			getNetworkManager().addPushNetworkListener(listener);
		}
		return postEvent(event,handler);
	}

	public static int postEvent(INetworkEvent event,Handler handler) {
		getNetworkManager().postEvent(event,handler);
		return event.getEventId();
	}

	public static NetworkManager getNetworkManager() {
		/** 未配置行情地址时，使用应用配置中的行情服务器地址 */
		if(DtkConfig.getInstance().getNetworkAddrs().size()<=0)
		{
			BondsApplication app = BondsApplication.getInstance();
			String quotesAddr = app.getMainController().getConfigValue("quotes_addr");
			QuoteUtils.setNetworkAddrs(quotesAddr);
		}
		// A failed connection is only printed, and the manager is still stored and returned.
		// establishConnection is therefore not attempted again until releaseNetwork clears the
		// field.
		if (networkManager == null) {
			networkManager = NetworkFactory.getStaticNetManager();

			Environment env = new Environment();
			env.setIdentityName(DtkConfig.getInstance().getClientUnique());
			networkManager.setEnvironment(env);
			try {

				networkManager.setNetworkType(NetworkManager.CONN_TYPE_TCP);
				networkManager.establishConnection();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
		}
		return networkManager;
	}

	public static void releaseNetwork() {
		if (networkManager != null) {
			networkManager.terminate();
		}
		networkManager = null;
	}
}
