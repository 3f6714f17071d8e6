// Stand-in for the hybrid framework's web view: loads the app's pages, reports load errors to its HybridActivity, and carries the page-to-plugin bridge.
package com.wellebex.hybrid;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.hybrid.app.HybridActivity;

import java.util.HashMap;

public class HybridWebView extends WebView {

    /** Pages given by a relative path are read from the app's assets. */
    private static final String ASSET_ROOT = "file:///android_asset/";

    public HybridWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new ErrorReportingClient());
        addJavascriptInterface(new PluginBridge(this), PluginBridge.NAME);
    }

    /** The white list is "every http(s) site" (access origin "*"); other schemes are not listed. */
    public boolean isUrlWhiteListed(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Loads url here when it is a file: URL or white-listed and openExternal is false; otherwise
     * hands it to another app. clearHistory drops the back history first. params is not used.
     */
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
        if (clearHistory) {
            clearHistory();
        }
        if (!openExternal && (url.startsWith("file://") || isUrlWhiteListed(url))) {
            setVisibility(VISIBLE);
            loadUrl(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(getContext() instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        }
    }

    /** Loads an app page: a path without scheme is taken relative to ASSET_ROOT. */
    public void loadPage(String path, boolean cached) {
        getSettings().setCacheMode(cached ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        loadUrl(Uri.parse(path).getScheme() != null ? path : ASSET_ROOT + path);
    }

    /** The HybridActivity this view lives in, or null. */
    HybridActivity getHybridActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof HybridActivity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof HybridActivity ? (HybridActivity) c : null;
    }

    private class ErrorReportingClient extends WebViewClient {
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            HybridActivity activity = getHybridActivity();
            if (activity != null) {
                activity.onReceivedError(HybridWebView.this, errorCode, description, failingUrl);
            }
        }
    }
}
