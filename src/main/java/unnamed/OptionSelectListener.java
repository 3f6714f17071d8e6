/*
 * Click handler for a single-choice dialog. It dismisses the dialog and returns the chosen entry's
 * "option" and "value" to the Local plugin's pending callback as {"result":[...]}.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellebex.bondfairy.plugin.Local;
import com.wellebex.hybrid.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionSelectListener implements DialogInterface.OnClickListener {
	final Local local;
	final JSONArray options;
	
	public OptionSelectListener(Local local,JSONArray options)
	{
		this.local = local;
		this.options = options;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// If the clicked entry lacks either key, result stays null and the callback still reports
		// OK, with an empty array: {"result":[]}.
		JSONObject result = null;
		try {
			// which is the dialog's item index and is used directly as the index into options, so
			// the dialog items must be in the same order as this array.
			String value = options.getJSONObject(which).getString("value");
			String option = options.getJSONObject(which).getString("option");
			result = new JSONObject();
			result.put("option", option);
			result.put("value", value);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONArray res = new JSONArray();
		if (result != null)
			res.put(result);
		JSONObject jresult = new JSONObject();
		try {
			jresult.put("result", res);
		} catch (JSONException e) {

			try {
				jresult.put("error", "");
			} catch (JSONException e1) {

			}
		}

		PluginResult execresult = new PluginResult(
				PluginResult.Status.OK, jresult);
		local.success(execresult,
				Local.getCallbackId(local));

	}

}
