// Stand-in for the hybrid framework's plugin host: the activity a plugin works for and the web view its page lives in.
package com.wellebex.hybrid.api;

import android.app.Activity;
import android.content.Context;

import com.wellebex.hybrid.HybridWebView;

import org.json.JSONObject;

public class HybridInterface {

    private final Activity activity;
    private HybridWebView webView;

    public HybridInterface(Activity activity, HybridWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /** The page that called last; results go to it. */
    public void setWebView(HybridWebView webView) {
        this.webView = webView;
    }

    /**
     * Hands result to the page as javascript:Hybrid.callback("callbackId",{status,message,keepCallback}),
     * loaded into the page on the UI thread. A NO_RESULT kept open sends nothing.
     */
    public void sendResult(PluginResult result, String callbackId) {
        if (result == null || result.isDeferred() || webView == null) {
            return;
        }
        final String url = "javascript:Hybrid.callback(" + JSONObject.quote(callbackId) + "," + result.toCallbackJson() + ")";
        final HybridWebView target = webView;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                target.loadUrl(url);
            }
        });
    }
}
