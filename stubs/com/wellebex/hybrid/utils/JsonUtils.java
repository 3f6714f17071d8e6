// Stand-in for the hybrid framework's JSON helpers: null-safe getters with the defaults the callers expect.
package com.wellebex.hybrid.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /** The value as text, or null when the object is null or the key is missing or JSON null. */
    public static String getStr(JSONObject o, String key) {
        if (o == null || key == null || o.isNull(key)) {
            return null;
        }
        return o.optString(key);
    }

    public static JSONObject getJSON(JSONObject o, String key) {
        return o == null || key == null ? null : o.optJSONObject(key);
    }

    public static JSONArray getArray(JSONObject o, String key) {
        return o == null || key == null ? null : o.optJSONArray(key);
    }

    /** 0 when missing or not a number; numeric strings are parsed. */
    public static int getInt(JSONObject o, String key) {
        return o == null || key == null ? 0 : o.optInt(key, 0);
    }

    public static long getLong(JSONObject o, String key) {
        return o == null || key == null ? 0L : o.optLong(key, 0L);
    }

    public static boolean getBoolean(JSONObject o, String key) {
        return getBoolean(o, key, false);
    }

    /**
     * A boolean or the text "true"/"false" (any case) gives its value; anything else (missing, '',
     * an array) gives def.
     */
    public static boolean getBoolean(JSONObject o, String key, boolean def) {
        if (o == null || key == null) {
            return def;
        }
        Object v = o.opt(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return def;
    }
}
