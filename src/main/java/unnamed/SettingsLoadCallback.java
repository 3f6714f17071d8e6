/*
 * Splash-screen callback that, on success, reads the first object of the response data. It stores
 * that object's settingUrl and nonStandardUrl in the "bonds_dataset" data set and its quotesUrl as
 * the "quotes_addr" config, then passes that config to QuoteUtils.setNetworkAddrs. Both success
 * and error responses end by sending the simple init request with the activity's page listener, so
 * startup continues either way.
 */
package unnamed;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.SplashActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsLoadCallback extends ResultHandler{

    public SettingsLoadCallback(SplashActivity activity, Object referredObject) {
        super(referredObject);
        this.activity = activity;
    }
    final SplashActivity activity;

    @Override
    public void onResponse(ErrorResponse errorResponse) {
        QuoteRequests.sendSimpleInit(SplashActivity.getPageListener(activity));
    }

    @Override
    public void onSuccess(LoginResponse loginResponse) {
        // A JSONException, such as an empty data array, skips the remaining stores, but the init
        // request below is still sent.
        try {
            // 获取到平台配置信息.配置首页行情
            JSONObject settings = loginResponse.getData().getJSONObject(0);
            String settingUrl = JsonUtils.getStr(settings, "settingUrl");
            HybridApplication.getInstance(activity).getCore().writeDataSet("bonds_dataset", "settingUrl", settingUrl);
            String nonStandardUrl = JsonUtils.getStr(settings, "nonStandardUrl");
            HybridApplication.getInstance(activity).getCore().writeDataSet("bonds_dataset", "nonStandardUrl", nonStandardUrl);
            String quotesUrl = JsonUtils.getStr(settings, "quotesUrl");
            HybridApplication.getInstance(activity).getCore().writeConfig("quotes_addr", quotesUrl);
            // The addresses are added once, from the "quotes_addr" value just stored.
            QuoteUtils.setNetworkAddrs(BondsApplication.getInstance().getMainController().getConfig("quotes_addr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QuoteRequests.sendSimpleInit(SplashActivity.getPageListener(activity));
    }
}
