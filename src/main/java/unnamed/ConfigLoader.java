/*
 * load must run before any bundled value exists. Until then, or when the asset cannot be read,
 * getConfigValue returns null for every key. getConfig asks the hybrid core again on every call
 * and caches nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.hybrid.manager.HybridApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings. getConfigValue reads the bundled assets/config.properties (web_addr as
 * "host:x:port:context", c_update_ver, quotes_addr); getConfig reads the value the app stored at
 * run time through the hybrid core, and the bundled one while none is stored.
 */
public class ConfigLoader {
	private static final String CONFIG_FILE = "config.properties";

	final BondsApplication application;
	private final Properties config = new Properties();

	public ConfigLoader(BondsApplication application) {
		this.application = application;
	}

	public void load() {
		InputStream in = null;
		try {
			in = application.getAssets().open(CONFIG_FILE);
			config.load(in);
		} catch (IOException e) {
			// A read failure is only printed, so the loader stays usable with whatever properties
			// were read.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String getConfigValue(String key) {
		return config.getProperty(key);
	}

	public String getConfig(String key) {
		String value = HybridApplication.getInstance(application).getCore().readConfig(key);
		// TextUtils.isEmpty treats null and an empty string alike, so a stored empty value also
		// falls back to the bundled one.
		return TextUtils.isEmpty(value) ? getConfigValue(key) : value;
	}
}
