// Stand-in for the hybrid framework's tab activity: a HybridActivity whose pages are fragments; the page config's startpage goes to onCreateFragment.
package com.wellebex.hybrid.app;

import android.net.Uri;
import android.os.Bundle;

import com.wellebex.hybrid.ActivityListener;
import com.wellebex.hybrid.HybridView;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class FragmentActivity extends HybridActivity {

    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    /** Opens the page of data inside this activity; called after renderContentView. */
    public abstract void onCreateFragment(JSONObject data, Bundle state);

    /** Back to the page with url in the current stack. */
    public abstract void back(String url);

    /** Shows or hides the back button for the current stack. */
    public abstract void checkBackButton();

    public abstract void addListener(ActivityListener listener);

    @Override
    void openStartPage(JSONObject data, Bundle savedInstanceState) {
        onCreateFragment(data, savedInstanceState);
    }

    /** The current page's HybridView; null while the current page is native. */
    @Override
    public HybridView getHybridView() {
        Fragment page = fragmentManager.getCurrentPage();
        return page != null ? page.getHybridView() : super.getHybridView();
    }

    /**
     * The page path under the asset root for relPath, with "." and ".." steps resolved
     * ("www/a/../b.html" gives "www/b.html"); a URL with a scheme is returned as it is.
     */
    public String getAbsolutePath(String relPath) {
        if (relPath == null || Uri.parse(relPath).getScheme() != null) {
            return relPath;
        }
        int q = relPath.indexOf('?');
        String path = q < 0 ? relPath : relPath.substring(0, q);
        String query = q < 0 ? "" : relPath.substring(q);
        ArrayList<String> parts = new ArrayList<String>();
        for (String part : path.split("/", -1)) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (!part.equals(".") && !(part.isEmpty() && parts.isEmpty())) {
                parts.add(part);
            }
        }
        return android.text.TextUtils.join("/", parts) + query;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        fragmentManager.dispatchPause();
        super.onPause();
    }
}
