/*
 * Runnable wrapper whose only step is to call hide on the given BondsUIPlugin.
 */
package unnamed;

import com.wellebex.bondfairy.plugin.BondsUIPlugin;

public class PluginCloseTask implements Runnable
{
	final BondsUIPlugin plugin;

	public PluginCloseTask(BondsUIPlugin plugin)
	{
		this.plugin = plugin;
	}
	
	@Override
	public void run()
	{
		this.plugin.hide();
	}
	
	
}
