// Stand-in for the hybrid framework's plugin base: the page calls execute by plugin name; results go back to the page's callback.
package com.wellebex.hybrid.api;

import org.json.JSONArray;

public abstract class Plugin {

    /** Set by the framework before execute runs. */
    public HybridInterface hybrid;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);

    /** true: execute runs on the UI thread in call order; false: on a worker thread. */
    public boolean isSynch(String action) {
        return false;
    }

    /** Hands result to the page as javascript:Hybrid.callback("callbackId",{status,message,keepCallback}). */
    public void success(PluginResult result, String callbackId) {
        hybrid.sendResult(result, callbackId);
    }
}
