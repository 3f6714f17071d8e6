/*
 * Base for plugins that show and hide a native UI over the hybrid view. execute posts a ShowUiTask
 * for createPage and a PluginCloseTask for disMissPage to the UI thread. Subclasses override show
 * and hide, which do nothing here. Every call from a HybridActivity answers OK at once, whatever
 * the action.
 */
package com.wellebex.bondfairy.plugin;

import android.content.Context;

import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PluginCloseTask;
import unnamed.QuoteUtils;
import unnamed.ShowUiTask;

public abstract class BondsUIPlugin extends Plugin{
	
	/**
	 * Subtracts QuoteUtils.dpToPx of oriY from the hybrid view's height. For example, a 1920-pixel
	 * view and a converted offset of 150 leave 1770.
	 */
	protected final int calcHeight(Context ctx, HybridView hv, JSONObject params){
		int oriY = JsonUtils.getInt(params, "oriY");
		return hv.getHeight() - QuoteUtils.dpToPx(ctx, oriY);
	}
	
	public void show(HybridActivity activity, HybridView hv, JSONArray params){
	}

	public void hide(){
	}
	
	@Override
	public PluginResult execute(String action, JSONArray args,
								String callbackId)
	{
		PluginResult ret = null;
		if (!(this.hybrid.getActivity() instanceof HybridActivity)){
			// 如果不是HybridActivity的实例，返回错误
			ret = new PluginResult(PluginResult.Status.ERROR);
		}else{
			HybridActivity activity = (HybridActivity)hybrid.getActivity();

			if ("createPage".equals(action)){
				HybridView hv = activity.getHybridView();
				// The whole args array goes to the task, and show can read it from there.
				ShowUiTask task = new ShowUiTask(this, activity, hv, args);
				activity.runOnUiThread(task);
			}else if ("disMissPage".equals(action)){
				PluginCloseTask cancel = new PluginCloseTask(this);
				activity.runOnUiThread(cancel);
			}
			
			// OK is returned before the posted task has run, and also for actions that match
			// neither name.
			ret = new PluginResult(PluginResult.Status.OK);
		}
		
		return ret;
	}

	@Override
	public boolean isSynch(String action)
	{
		// 插件同步（即串行）执行
		return true;
	}

}
