/*
 * A plugin that hands every action, with its first argument object, to a CommandTask on the UI
 * thread and answers OK without waiting. clearAndOpenHome is reached through handleClearAndOpen.
 * It clears all tracked pages, opens a "head_only" page from params, and finishes the calling
 * activity.
 */
package com.wellebex.bondfairy.plugin;

import android.app.Activity;

import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommandTask;

public class Commond extends Plugin
{

	public Commond(){
		super();
	}
	
	@SuppressWarnings("unused")
	public static void handleClearAndOpen(Commond instance, JSONObject params){
		instance.clearAndOpenHome(params);
	}
	
	/**
	 * The steps run in a fixed order: clear the tracked pages, request the new page, then finish
	 * the current activity last.
	 */
	private void clearAndOpenHome(JSONObject params){
		Activity activity = this.hybrid.getActivity();
		
		HybridApplication ha = HybridApplication.getInstance(activity);
		ha.getActivityManager().clearAllPage();

		// params is passed unchanged as the page config for the new page.
		HybridApplication.getInstance(activity).getCore().openPage("head_only", params);

		activity.finish();
	}

	//<summary>
	//执行接口
	//</summary>
	//<param name="func">函数</param>
	//<param name="json">json参数</param>
	//<returns>返回是否执行完成</returns>
	@Override
	public PluginResult execute(String action, JSONArray args,
			String callbackId)
	{
		PluginResult ret = null;
		if (!(this.hybrid.getActivity() instanceof HybridActivity)){
			// 如果不是HybridActivity的实例，返回错误
			ret = new PluginResult(PluginResult.Status.ERROR);
		}else{
			HybridActivity activity = (HybridActivity)this.hybrid.getActivity();

			// params stays null when the first argument is missing or is not an object, and the
			// task still receives it.
			JSONObject params = null;
			try
			{
				params = args.getJSONObject(0);
			}
			catch (JSONException e)
			{
			}

			CommandTask task = new CommandTask(this, action, params);
			activity.runOnUiThread(task);

			// The result does not depend on the task, which may run after this method returns.
			ret = new PluginResult(PluginResult.Status.OK);		
		}
		return ret;
	}

}
