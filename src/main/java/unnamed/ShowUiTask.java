/*
 * Runnable that stores an activity, a hybrid view and a JSON array, and when run passes all three
 * to the plugin's show method in one call.
 */
package unnamed;

import com.wellebex.bondfairy.plugin.BondsUIPlugin;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;

import org.json.JSONArray;

public class ShowUiTask implements Runnable
{
	final BondsUIPlugin plugin;
	final HybridActivity activity;
	final HybridView view;
	final JSONArray array;

	public ShowUiTask(BondsUIPlugin plugin,HybridActivity activity,HybridView view,JSONArray array)
	{
		this.plugin = plugin;
		this.activity = activity;
		this.view = view;
		this.array = array;
	}
	
	@Override
	public void run()
	{
		this.plugin.show(activity, view, array);
	}
	
}
