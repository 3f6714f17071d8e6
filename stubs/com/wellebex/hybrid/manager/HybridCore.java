// Stand-in for the hybrid framework's core: opens pages by type from the app's page map, and keeps config, data sets and encrypted values in SharedPreferences.
package com.wellebex.hybrid.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.wellebex.hybrid.api.Plugin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class HybridCore {

    /** Intent extra holding the page config given to openPage, as JSON text. */
    public static final String EXTRA_PAGE_CONFIG = "json_string";

    private static final String CONFIG = "hybrid_config";
    private static final String DATASET_PREFIX = "hybrid_dataset_";
    private static final String SECURE = "hybrid_secure";
    private static final String APP_DATA = "hybrid_appdata";

    private final Context appContext;
    private final ActivityManager activityManager;
    /** Page type to Activity class name, and plugin name to Plugin class name; resolved when used. */
    private final Map<String, String> pages = new HashMap<String, String>();
    private final Map<String, String> plugins = new HashMap<String, String>();

    HybridCore(Context appContext, ActivityManager activityManager) {
        this.appContext = appContext;
        this.activityManager = activityManager;
    }

    /** Adds one entry of the app's page map: openPage(type, ..) starts the Activity class named className. */
    public synchronized void registerPage(String type, String className) {
        pages.put(type, className);
    }

    /** Adds one entry of the app's plugin map: the page calls the Plugin class named className by name. */
    public synchronized void registerPlugin(String name, String className) {
        plugins.put(name, className);
    }

    /** The plugin class the map names, or null when there is none. */
    public synchronized Class<? extends Plugin> getPluginClass(String name) {
        try {
            return plugins.containsKey(name) ? Class.forName(plugins.get(name)).asSubclass(Plugin.class) : null;
        } catch (ClassNotFoundException e) {
            Log.e("HybridCore", "plugin " + name + ": no class " + plugins.get(name));
            return null;
        }
    }

    /**
     * Starts the activity the page map names for type, with config (may be null) as the extra
     * EXTRA_PAGE_CONFIG. It starts from the newest live hybrid activity, else from the application
     * in a new task.
     */
    public void openPage(String type, JSONObject config) {
        String cls;
        synchronized (this) {
            cls = pages.get(type);
        }
        if (cls == null) {
            Log.e("HybridCore", "openPage: no activity for page type " + type);
            return;
        }
        Activity top = activityManager.getTopActivity();
        Context from = top != null ? top : appContext;
        Intent intent = new Intent().setClassName(from, cls);
        if (config != null) {
            intent.putExtra(EXTRA_PAGE_CONFIG, config.toString());
        }
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** The stored value, or "" when key was never written. */
    public String readConfig(String key) {
        return prefs(CONFIG).getString(key, "");
    }

    public void writeConfig(String key, String value) {
        prefs(CONFIG).edit().putString(key, value).commit();
    }

    /** The value stored under key in the named data set, or null. */
    public Object readDataSet(String set, String key) {
        return prefs(DATASET_PREFIX + set).getString(key, null);
    }

    public void writeDataSet(String set, String key, String value) {
        prefs(DATASET_PREFIX + set).edit().putString(key, value).commit();
    }

    /** Stores value AES-encrypted (CBC, random IV) with a key derived from encKey by SHA-256. */
    public void saveEncryptValue(String key, String value, String encKey) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(encKey), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        prefs(SECURE).edit().putString(key, Base64.encodeToString(out, Base64.NO_WRAP)).commit();
    }

    /** The value saved by saveEncryptValue under key, decrypted with encKey; null when none is stored. */
    public String getEncryptValue(String key, String encKey) throws GeneralSecurityException {
        String stored = prefs(SECURE).getString(key, null);
        if (stored == null) {
            return null;
        }
        byte[] in = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(encKey), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    /** Stores value (as JSON text) in the app's data under key; null removes it. */
    public void writeAppDataForKey(String key, JSONArray value) {
        SharedPreferences.Editor editor = prefs(APP_DATA).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    private static SecretKeySpec aesKey(String encKey) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(encKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    private SharedPreferences prefs(String name) {
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
