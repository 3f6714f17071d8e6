/*
 * Runnable that passes the Commond instance and its JSON params to Commond.handleClearAndOpen for
 * the action "logout"; every other action is ignored.
 */
package unnamed;

import com.wellebex.bondfairy.plugin.Commond;

import org.json.JSONObject;

public class CommandTask implements Runnable
{
	final Commond commond;
	final String action;
	final JSONObject params;
	
	public CommandTask(Commond commond,String action,JSONObject params)
	{
		this.commond = commond;
		this.action = action;
		this.params = params;
	}
	
	@Override
	public void run()
	{
		if("logout".equals(action))
		{
			Commond.handleClearAndOpen(commond, params);
		}
		
	}
}
