/*
 * Runnable that maps an action name from the page to one static Local handler and passes it the
 * Local instance and the JSON params. Names are matched exactly and case-sensitively, and an
 * unknown name does nothing.
 */
package unnamed;

import com.wellebex.bondfairy.plugin.Local;

import org.json.JSONObject;

public class LocalActionTask implements Runnable
{
	final Local local;
	final String action;
	final JSONObject params;

	public LocalActionTask(Local local,String action,JSONObject params)
	{
		this.local = local;
		this.action = action;
		this.params = params;
	}
	
	@Override
	public void run()
	{
		if("sendMail".equals(action))
			Local.handleSendEmail(local, params);
		else if("openBrowser".equals(action))
			Local.handleOpenUrl(local, params);
		else if("datePicker".equals(action))
			Local.handleDatePicker(local, params);
		else if("calanderKit".equals(action))
			Local.handleInsertEvent(local, params);
		else if("callPhone".equals(action))
			Local.handleDialPhone(local, params);
		else if("singleSelector".equals(action))
			Local.handleSingleSelector(local, params);
		
	}
	
}
