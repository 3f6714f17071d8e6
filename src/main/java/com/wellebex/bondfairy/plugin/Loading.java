/*
 * A plugin that shows one progress dialog, with a message chosen by the caller, and dismisses it
 * in hide. The dialog is created on the first show and reused afterwards.
 */
package com.wellebex.bondfairy.plugin;

import android.app.ProgressDialog;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loading extends BondsUIPlugin
{
	private ProgressDialog dialog;

	public Loading(){
		super();
	}

	@Override
	public void hide(){
		try{
			// Calling hide before any show does nothing. Exceptions thrown by dismiss are caught
			// and printed.
			if (dialog != null){
				dialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void show(HybridActivity activity, HybridView hv, JSONArray params)
	{
		JSONObject options = null;
		try
		{
			options = params.getJSONObject(0);
		}catch (JSONException e)
		{
		}
		// The default message is used only when the first argument is missing or is not an object;
		// otherwise the "text" key decides.
		String message = options != null ? JsonUtils.getStr(options, "text") : "数据加载中,请稍候...";

		// The dialog is built once and reused; each call shows its own message.
		if (dialog == null){
			dialog = new ProgressDialog(activity, R.style.LoadingDialog);
			// Because the dialog is not cancelable, only hide takes it away.
			dialog.setCancelable(false); // 设置是否可以通过点击Back键取消
		}
		dialog.setMessage(message);
		dialog.show();
	}
	
}
