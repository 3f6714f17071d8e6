// Stand-in for the hybrid framework's plugin result: a status, an optional JSON message, and whether the page's callback stays open.
package com.wellebex.hybrid.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginResult {

    public enum Status {
        OK, ERROR, NO_RESULT
    }

    private final Status status;
    private final Object message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, (Object) message);
    }

    private PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    /** NO_RESULT with keepCallback means "the answer comes later": nothing is sent to the page now. */
    boolean isDeferred() {
        return status == Status.NO_RESULT && keepCallback;
    }

    /** The object handed to the page's callback: {status, message, keepCallback}. */
    String toCallbackJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status.name());
            o.put("message", message == null ? JSONObject.NULL : message);
            o.put("keepCallback", keepCallback);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
