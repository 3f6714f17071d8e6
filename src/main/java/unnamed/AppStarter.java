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
 * plugin map (plugin name to Plugin class), both shipped as assets.
 */
public class AppStarter {

    static final String PAGES = "config/pages.json";
    static final String PLUGINS = "config/plugins.json";

    private AppStarter() {
    }

    public static void start(BondsApplication app) {
        HybridCore core = HybridApplication.getInstance(app).getCore();
        try {
            JSONObject pages = readMap(app, PAGES);
            for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
                String type = it.next();
                core.registerPage(type, pages.getString(type));
            }
            JSONObject plugins = readMap(app, PLUGINS);
            for (Iterator<String> it = plugins.keys(); it.hasNext(); ) {
                String name = it.next();
                core.registerPlugin(name, plugins.getString(name));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the app's page and plugin maps", e);
        }
    }

    private static JSONObject readMap(Context context, String asset) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
