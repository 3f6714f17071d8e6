/*
 * Process-wide application object that publishes itself through getInstance and loads
 * configuration in onCreate. It gives the hybrid activities an exit dialog and a fallback for
 * pages that fail to load. It stores the init event payload encrypted under data_init and keeps
 * its foot entries as strings. getFootItems rebuilds that list from storage when the in-memory
 * copy is null.
 */
package com.wellebex.bondfairy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.util.Log;
import android.webkit.WebViewClient;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.IntentUtil;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppStarter;
import unnamed.ConfigLoader;
import unnamed.ErrorDisplayTask;
import unnamed.ExitClickListener;
import unnamed.QuoteTableHelper;
import unnamed.ShowWebPageTask;

public class BondsApplication extends Application {

    private ArrayList<String> footItems = null;
    private ConfigLoader mainController;

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static BondsApplication instance;

    public static BondsApplication getInstance() {
        return instance;
    }

    public void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage("确定退出?")
                .setPositiveButton(android.R.string.ok, new ExitClickListener(BondsApplication.this, activity))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void onPageError(HybridActivity activity, HybridWebView webView, int errorCode, String description,
                            String failingUrl) {

        // The built-in error view is shown in three cases: there is no errorUrl extra, the
        // errorUrl is neither a file URL nor white-listed, or the fallback page itself failed,
        // which keeps a failing error page from being loaded again.
        String errorUrl = IntentUtil.getStringProperty(activity.getIntent(), "errorUrl", null);
        if (errorUrl == null || (!errorUrl.startsWith("file://") && !webView.isUrlWhiteListed(errorUrl)) || failingUrl.equals(errorUrl)) {
            // The flag is false only when the host name could not be resolved.
            activity.runOnUiThread(new ErrorDisplayTask(this, (errorCode != WebViewClient.ERROR_HOST_LOOKUP), webView, activity));
            return;
        }

        activity.runOnUiThread(new ShowWebPageTask(this, webView, errorUrl));
    }

    public void handleInitData(String eventName, JSONObject init) {

        if (eventName != null && "init".equals(eventName) && init != null) {
            try {
                HybridApplication.getInstance(this).getCore().saveEncryptValue("data_init", init.toString(), "PLACEHOLDER_ENCRYPT_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray foot = JsonUtils.getArray(init, "foot");
            // The existing list is cleared and reused rather than replaced, so a list handed out
            // earlier by getFootItems sees the new entries.
            if (footItems == null) {
                footItems = new ArrayList<String>(4);
            } else if (footItems.size() > 0) {
                footItems.clear();
            }

            // A missing foot array leaves the list empty, and entries that are not JSON objects
            // are skipped; for example, [{"a":1}, 3] yields one item.
            for (int i = 0; foot != null && i < foot.length(); i++) {
                JSONObject item = null;
                try {
                    item = foot.getJSONObject(i);
                } catch (JSONException e) {
                }
                if (item != null) {
                    footItems.add(item.toString());
                }
            }
        }
    }

    public ConfigLoader getMainController() {
        return mainController;
    }

    public ArrayList<String> getFootItems() {
        // Only a null list triggers recovery, so an empty list is returned as is. If nothing is
        // stored or it fails to parse, null is returned.
        if (footItems == null) {
            // 恢复数据初始化数据
            JSONObject init = null;
            try {
                String dataStr = HybridApplication.getInstance(this).getCore().getEncryptValue("data_init", "PLACEHOLDER_ENCRYPT_KEY");
                init = new JSONObject(dataStr);
            } catch (Exception e) {
            }
            if (init != null) {
                handleInitData("init", init);
            }
        }

        return footItems;
    }

    @Override
    public void onCreate() {
        Log.i("BondsApplication", "***start***");
        super.onCreate();
        // Assigned before the config loader and AppStarter run, so code they trigger can reach
        // getInstance.
        instance = this;

        DtkConfig.getInstance().setApplicationContext(this);
        QuoteTableHelper.initResources(this);

        mainController = new ConfigLoader(this);
        mainController.load();

        AppStarter.start(instance);
    }
}
