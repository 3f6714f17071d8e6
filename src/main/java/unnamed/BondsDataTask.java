/*
 * Runnable that routes a plugin event name to a static BondsData handler: "init" goes to
 * handleInit, "headChange" goes to handleSetTitle, and any other name does nothing.
 */
package unnamed;

import com.wellebex.bondfairy.plugin.BondsData;

import org.json.JSONObject;

public class BondsDataTask implements Runnable
{
	final BondsData plugin;
	final String event;
	final JSONObject params;

	public BondsDataTask(BondsData plugin,String event,JSONObject params)
	{
		this.plugin = plugin;
		this.event = event;
		this.params = params;
	}
	
	@Override
	public void run() {
		if("init".equals(event))
			BondsData.handleInit(plugin, params);
		else if("headChange".equals(event))
			BondsData.handleSetTitle(plugin, params);
		
	}
	
}
