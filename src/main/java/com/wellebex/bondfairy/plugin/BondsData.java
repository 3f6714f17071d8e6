/*
 * A plugin that answers web-page requests for app data. Each execute posts a BondsDataTask, built
 * with the action and the first argument object, to the UI thread. It then answers deviceInfo at
 * once with the requested device fields, starts an asynchronous code-table query for codeQuery,
 * and returns a plain OK for any other action. For codeQuery the callbackId is stored so a later
 * answer can find it through getCallbackId. The static handle* methods let other classes reach the
 * private init and title actions.
 */
package com.wellebex.bondfairy.plugin;

import android.app.Activity;
import android.os.Build;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BondsDataTask;
import unnamed.NetworkErrorHandler;
import unnamed.QuoteRequests;
import unnamed.StockSearchListener;

public class BondsData extends Plugin
{
	/**
	 * Callback id of the most recent codeQuery. Only execute writes it, and getCallbackId reads
	 * it.
	 */
	private String callbackId;

	/**
	 * A single listener, built with this plugin, is passed to every code query.
	 */
	private NetworkErrorHandler callback = new StockSearchListener(this);

	public BondsData(){
		super();
	}

	public static String getCallbackId(BondsData instance) {
		return instance.callbackId;
	}

	@SuppressWarnings("unused")
	public static void handleInit(BondsData instance, JSONObject params){
		instance.initApp(params);
	}

	// 初始化APP信息
	private void initApp(JSONObject params){
		// Forwards params under the key "init" to the application object, which must be a
		// BondsApplication for the cast to succeed.
		Activity act = this.hybrid.getActivity();
		((BondsApplication)act.getApplication()).handleInitData("init", params);
	}

	@SuppressWarnings("unused")
	public static void handleSetTitle(BondsData instance, JSONObject params){
		instance.setWindowTitle(params);
	}

	// 设置标题，活动Activity窗口的标题
	private void setWindowTitle(JSONObject params){
		Activity act = this.hybrid.getActivity();
		// The window title becomes the JSON text of the whole params object.
		String title = params.toString();
		act.setTitle(title);
	}

	//<summary>
	//获取设备信息
	//</summary>
	//<param name="json">json为{ input: [“”,“”] }</param>
	//<returns>返回读取结果 { “” : “”, “” : “” }</returns>
	private JSONObject getDeviceInfo(JSONObject params)
	{
		// Each name in "input" adds one key of the same name. For example, ["width","deviceModel"]
		// gives {"width": hybrid view width, "deviceModel": Build.MODEL}. Names not listed are
		// ignored, and an element that cannot be read as a string is skipped silently.
		JSONArray input = JsonUtils.getArray(params, "input");

		JSONObject result = new JSONObject();
		for (int i = 0; i < input.length(); i++)
		{
			try
			{
				String value = input.getString(i);
				if (value != null)
				{
					if ("width".equals(value)){
						HybridActivity ha = (HybridActivity)this.hybrid.getActivity();
						// Width and height are the hybrid view's size in pixels, and both are 0
						// before the view has been laid out.
						result.put("width", ha.getHybridView().getWidth());
					}else if ("height".equals(value)){
						HybridActivity ha = (HybridActivity)this.hybrid.getActivity();
						result.put("height", ha.getHybridView().getHeight());
					}else if ("deviceBrand".equals(value)){
						result.put("deviceBrand", android.os.Build.BRAND);
					}else if ("deviceModel".equals(value)){
						result.put("deviceModel", android.os.Build.MODEL);
					}else if ("deviceSdk".equals(value)){
						result.put("deviceSdk", android.os.Build.VERSION.SDK);
					}else if ("deviceBase".equals(value)){
						result.put("deviceBase", 1);
					}else if ("deviceBoard".equals(value)){
						result.put("deviceBoard", android.os.Build.BOARD);
					}else if ("deviceCpu".equals(value)){
						result.put("deviceCpu", android.os.Build.CPU_ABI);
					}else if ("deviceDevice".equals(value)){
						result.put("deviceDevice", android.os.Build.DEVICE);
					}else if ("deviceDisplay".equals(value)){
						result.put("deviceDisplay", android.os.Build.DISPLAY);
					}else if ("deviceFingerprint".equals(value)){
						result.put("deviceFingerprint", android.os.Build.FINGERPRINT);
					}else if ("deviceId".equals(value)){
						result.put("deviceId", android.os.Build.ID);
					}else if ("deviceManufacturer".equals(value)){
						result.put("deviceManufacturer", android.os.Build.MANUFACTURER);
					}else if ("deviceProduct".equals(value)){
						result.put("deviceProduct", android.os.Build.PRODUCT);
					}else if ("deviceRelease".equals(value)){
						result.put("deviceRelease", android.os.Build.VERSION.RELEASE);
					}else if ("deviceTags".equals(value)){
						result.put("deviceTags", android.os.Build.TAGS);
					}else if ("deviceUser".equals(value)){
						result.put("deviceUser", android.os.Build.USER);
					}
				}
			}
			catch (JSONException e)
			{
			}
		}
		return result;
	}

	//<summary>
	//客户端API
	//调用 QuoteRequests 请求码表服务
	//</summary>
	//<param name="json">json{ “type”, “code”, “count” }</param>
	private void queryCode(JSONObject params){
		// The query runs asynchronously; its answer comes back later through the shared callback,
		// not through this method.
		long type = JsonUtils.getLong(params, "type");
		String code = JsonUtils.getStr(params, "code");
		int count = JsonUtils.getInt(params, "count");
		QuoteRequests.queryMacsCodes(callback, type, code, count);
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
			HybridActivity activity = (HybridActivity)this.hybrid.getActivity();

			// params stays null when the first argument is missing or is not an object.
			JSONObject params = null;
			try
			{
				params = args.getJSONObject(0);
			}
			catch (JSONException e)
			{
			}
			BondsDataTask task = new BondsDataTask(this, action, params);
			// The task is posted before the action is handled below. It runs later on the UI
			// thread, so the result returned here does not wait for it.
			activity.runOnUiThread(task);

			if ("deviceInfo".equals(action)){
				JSONObject r = getDeviceInfo(params);
				ret = new PluginResult(PluginResult.Status.OK, r);
			}else if ("codeQuery".equals(action)){
				// There is only one slot, so a newer codeQuery replaces the callbackId of an
				// earlier one still waiting. It is set before the query so the answer uses it.
				this.callbackId = callbackId;
				queryCode(params);

				ret = new PluginResult(PluginResult.Status.NO_RESULT);
				// NO_RESULT together with keep-callback leaves the page's callback open, so the
				// query's answer can still be delivered to it.
				ret.setKeepCallback(true);
			}else{
				// Actions other than deviceInfo and codeQuery answer OK at once; any work they
				// need is left to the posted task.
				ret = new PluginResult(PluginResult.Status.OK);
			}		
		}
		return ret;
	}

	@Override
	public boolean isSynch(String action)
	{
		// 查询码表异步执行，其它逻辑都等待执行完成
		return !"codeQuery".equals(action);
	}
}
