/*
 * start reads three JSON objects from assets, pages first, then plugins, then data set defaults,
 * and feeds each into the core of the app's HybridApplication. readMap turns an asset into one
 * JSONObject. A missing asset or bad JSON raises IllegalStateException at that step, so whatever
 * was registered before it stays and the later maps are skipped.
 */
package unnamed;

import android.content.Context;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the app to the hybrid host: hands it the app's page map (page type to Activity class) and
 * plugin map (plugin name to Plugin class), both shipped as assets, and gives the data sets their
 * default values (assets config/datasets.json) where they have none.
 */
public class AppStarter {

    static final String PAGES = "config/pages.json";
    static final String PLUGINS = "config/plugins.json";
    static final String DATASETS = "config/datasets.json";

    private AppStarter() {
    }

    public static void start(BondsApplication app) {
        HybridCore core = HybridApplication.getInstance(app).getCore();
        try {
            JSONObject pages = readMap(app, PAGES);
            // Each key is a page type, and its string value is passed unchanged to registerPage.
            for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
                String type = it.next();
                core.registerPage(type, pages.getString(type));
            }
            JSONObject plugins = readMap(app, PLUGINS);
            for (Iterator<String> it = plugins.keys(); it.hasNext(); ) {
                String name = it.next();
                core.registerPlugin(name, plugins.getString(name));
            }
            // The app's default data set values, for the keys that have no value yet.
            JSONObject datasets = readMap(app, DATASETS);
            for (Iterator<String> it = datasets.keys(); it.hasNext(); ) {
                String set = it.next();
                // Each data set must map to an object of keys to values; anything else makes
                // getJSONObject throw, and start fails.
                JSONObject values = datasets.getJSONObject(set);
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Only a null read counts as missing, so a value already stored, even an empty
                    // one, is never replaced by the default.
                    if (core.readDataSet(set, key) == null) {
                        core.writeDataSet(set, key, values.getString(key));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the app's page and plugin maps or data set defaults", e);
        }
    }

    private static JSONObject readMap(Context context, String asset) throws IOException, JSONException {
        // try-with-resources closes the asset stream even when reading or parsing fails.
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The bytes are collected in 4 KB chunks and decoded as UTF-8 only once all of them
            // are in, so a multi-byte character split between chunks stays whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
