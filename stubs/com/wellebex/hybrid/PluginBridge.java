// Stand-in for the hybrid framework's page-to-plugin bridge: the page calls HybridBridge.exec(plugin, action, argsJson, callbackId); the plugin comes from the app's plugin map, one instance per activity.
package com.wellebex.hybrid;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellebex.hybrid.api.HybridInterface;
import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginBridge {

    /** The name under which the page sees the bridge. */
    public static final String NAME = "HybridBridge";

    private static final Map<Activity, Map<String, Plugin>> PLUGINS = new WeakHashMap<Activity, Map<String, Plugin>>();

    private final HybridWebView webView;

    PluginBridge(HybridWebView webView) {
        this.webView = webView;
    }

    /**
     * Runs plugin.execute(action, args, callbackId) and sends its result to the page's
     * Hybrid.callback. The plugin is made on the UI thread; execute runs there when isSynch(action),
     * otherwise on a worker thread. An unknown plugin gets an ERROR result.
     */
    @JavascriptInterface
    public void exec(final String plugin, final String action, final String args, final String callbackId) {
        final HybridActivity activity = webView.getHybridActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatch(activity, plugin, action, args, callbackId);
            }
        });
    }

    private void dispatch(HybridActivity activity, String name, final String action, String args, final String callbackId) {
        final Plugin plugin = obtain(activity, name);
        if (plugin == null) {
            Log.e("PluginBridge", "no plugin named " + name);
            new HybridInterface(activity, webView).sendResult(new PluginResult(PluginResult.Status.ERROR), callbackId);
            return;
        }
        plugin.hybrid.setWebView(webView);
        final JSONArray argArray;
        try {
            argArray = args == null || args.length() == 0 ? new JSONArray() : new JSONArray(args);
        } catch (JSONException e) {
            Log.e("PluginBridge", "bad arguments for " + name + "." + action + ": " + args);
            plugin.success(new PluginResult(PluginResult.Status.ERROR), callbackId);
            return;
        }
        if (plugin.isSynch(action)) {
            plugin.success(plugin.execute(action, argArray, callbackId), callbackId);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    plugin.success(plugin.execute(action, argArray, callbackId), callbackId);
                }
            }, "plugin-" + name).start();
        }
    }

    /** The activity's instance of the plugin named name, made on first use; null when the map has no such name. */
    private Plugin obtain(HybridActivity activity, String name) {
        synchronized (PLUGINS) {
            Map<String, Plugin> own = PLUGINS.get(activity);
            if (own == null) {
                own = new HashMap<String, Plugin>();
                PLUGINS.put(activity, own);
            }
            Plugin plugin = own.get(name);
            if (plugin == null) {
                Class<? extends Plugin> cls = HybridApplication.getInstance(activity).getCore().getPluginClass(name);
                if (cls == null) {
                    return null;
                }
                try {
                    plugin = cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot make plugin " + cls.getName(), e);
                }
                plugin.hybrid = new HybridInterface(activity, webView);
                own.put(name, plugin);
            }
            return plugin;
        }
    }
}
