/*
 * Reply handler for code searches. It turns the rows of a MacsCodeQuery reply into a JSON array of
 * objects with code, name, type and pinyin, and returns that array to the BondsData plugin's
 * pending callback. Errors are shown as a short toast.
 */
package unnamed;

import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.macs.MacsCodeQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.bondfairy.plugin.BondsData;
import com.wellebex.hybrid.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockSearchListener extends NetworkErrorHandler {

	final BondsData plugin;
	
	public StockSearchListener(BondsData plugin)
	{
		super();
		this.plugin = plugin;
	}
	@Override
	public void onSuccess(INetworkEvent event)
	{
		// Only replies with function id 200 are handled; any other reply is ignored and the
		// callback gets no answer.
		if (200 == event
				.getFunctionId()) {
			MacsCodeQuery query = new MacsCodeQuery(event.getMessageBody());
			JSONArray array = new JSONArray();
			try {
				// nextRow advances to the next row before it is read. A JSON failure ends the
				// loop, and the rows collected so far are still sent.
				while (query.nextRow()) {
					JSONObject param = new JSONObject();
					param.put("code", query.getStockCode());
					param.put("name", query.getStockName());
					param.put("type", query.getStockType());
					param.put("pinyin", query.getStockPy());
					array.put(param);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			PluginResult result = new PluginResult(
					PluginResult.Status.OK, array);
			plugin.success(result, BondsData.getCallbackId(plugin));
		}

	}
	@Override
	public void onError(String error)
	{
		Toast.makeText(plugin.hybrid.getContext(), error,
				Toast.LENGTH_SHORT).show();
	}
}
