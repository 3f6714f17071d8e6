// Stand-in for the hybrid framework's page activity: registers itself, hands the page config from openPage to renderContentView, then loads the config's startpage into its HybridWebView.
package com.wellebex.hybrid.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HybridActivity extends Activity {

    private boolean cached = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HybridApplication.getInstance(this).getActivityManager().addActivity(this);
        JSONObject data = readPageConfig();
        renderContentView(savedInstanceState, data);
        openStartPage(data, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        HybridApplication.getInstance(this).getActivityManager().removeActivity(this);
        super.onDestroy();
    }

    /** Builds the screen for the page config data (never null). */
    public abstract void renderContentView(Bundle savedInstanceState, JSONObject data);

    /** Loads data's startpage (relative to the asset root) into the content's web view, if both exist. */
    void openStartPage(JSONObject data, Bundle savedInstanceState) {
        String startPage = JsonUtils.getStr(data, "startpage");
        HybridView view = getHybridView();
        if (startPage != null && view != null) {
            view.getWebView().loadPage(startPage, cached);
        }
    }

    /** The HybridView in the content, or null when the content has none. */
    public HybridView getHybridView() {
        return findHybridView(findViewById(android.R.id.content));
    }

    /** Tells the page: loads javascript:Hybrid.fireEvent("event",payload) into its web view. */
    public void fireEvent(String event, JSONObject payload) {
        HybridView view = getHybridView();
        if (view == null) {
            Log.w("HybridActivity", "fireEvent " + event + ": no page to tell");
            return;
        }
        view.getWebView().loadUrl("javascript:Hybrid.fireEvent(" + JSONObject.quote(event) + ","
                + (payload == null ? "null" : payload.toString()) + ")");
    }

    /** Whether the page may come from the web cache; applies to the page loaded from now on. */
    public void setCached(boolean cached) {
        this.cached = cached;
        HybridView view = getHybridView();
        if (view != null) {
            view.getWebView().getSettings().setCacheMode(cached ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        }
    }

    /** The header of the BaseLayout set as content, or null. */
    public ViewGroup getHeader() {
        BaseLayout layout = contentLayout();
        return layout == null ? null : layout.getHeader();
    }

    /** The footer of the BaseLayout set as content, or null. */
    public ViewGroup getFooter() {
        BaseLayout layout = contentLayout();
        return layout == null ? null : layout.getFooter();
    }

    /** One page back: this activity is the page, so it closes. */
    public void back() {
        finish();
    }

    /** Leaving the last page. */
    public void onExit() {
        finish();
    }

    /** Back goes one page back while other pages are open; on the last page it asks onExit. */
    @Override
    public void onBackPressed() {
        if (HybridApplication.getInstance(this).getActivityManager().getActivitiesCount() > 1) {
            back();
        } else {
            onExit();
        }
    }

    /** A page failed to load: hides it and shows the error; the button closes the page unless the host was not found. */
    public void onReceivedError(HybridWebView webView, int errorCode, String description, String failingUrl) {
        webView.setVisibility(View.GONE);
        if (webView.getParent() instanceof HybridView) {
            ((HybridView) webView.getParent()).displayError("Application Error", description + " (" + failingUrl + ")",
                    "OK", errorCode != WebViewClient.ERROR_HOST_LOOKUP);
        }
    }

    private JSONObject readPageConfig() {
        String text = getIntent() == null ? null : getIntent().getStringExtra(HybridCore.EXTRA_PAGE_CONFIG);
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                Log.e("HybridActivity", "page config is not a JSON object: " + text);
            }
        }
        return new JSONObject();
    }

    private BaseLayout contentLayout() {
        View content = findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                && ((ViewGroup) content).getChildAt(0) instanceof BaseLayout) {
            return (BaseLayout) ((ViewGroup) content).getChildAt(0);
        }
        return null;
    }

    private static HybridView findHybridView(View view) {
        if (view instanceof HybridView) {
            return (HybridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                HybridView found = findHybridView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
