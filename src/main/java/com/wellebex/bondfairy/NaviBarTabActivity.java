/*
 * Hybrid activity that shows web pages as fragments under a bottom tab bar, with the navigation
 * bar on top. renderContentView creates both naviBar and fragmentController, so the other methods
 * depend on it having run. onCreateFragment turns startpage into a URL under www/ and asks the tab
 * bar for a fragment. The left bar button is visible only while more than one fragment is stacked.
 */
package com.wellebex.bondfairy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.hybrid.ActivityListener;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.app.FragmentActivity;
import com.wellebex.hybrid.manager.ActivityManager;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import org.json.JSONObject;

import unnamed.BondsNaviBar;
import unnamed.BottomTabBar;
import unnamed.QuoteUtils;
import unnamed.ShowLeftButtonTask;

public class NaviBarTabActivity extends FragmentActivity {

    /**
     * Static accessor for the same field that getNaviBar returns.
     */
    public static BondsNaviBar getNaviBarOf(NaviBarTabActivity activity) {
        return activity.naviBar;
    }

    private BondsNaviBar naviBar;
    private BottomTabBar fragmentController;

    public BondsNaviBar getNaviBar() {

        return naviBar;
    }

    /**
     * Left empty, so listeners registered through this activity are dropped.
     */
    @Override
    public void addListener(ActivityListener listener) {

    }

    @Override
    public void back() {
        // With no backEvent extra, the tab bar pops its stack and the left button is refreshed;
        // otherwise the event goes to the page and the stack is untouched.
        String backEvent = getIntent().getStringExtra("backEvent");
        if (TextUtils.isEmpty(backEvent)) {
            fragmentController.handleBackPressed(null);
            if (fragmentController.getStackSize() > 1)
                naviBar.getLeftNaviButton().setVisibility(View.VISIBLE);
            else
                naviBar.getLeftNaviButton().setVisibility(View.GONE);
        } else {
            fireEvent(backEvent, null);
        }
    }

    @Override
    public void back(String url) {
        fragmentController.handleBackPressed(url);
    }

    @Override
    public void checkBackButton() {
        if (fragmentController.getStackSize() > 1)
            naviBar.getLeftNaviButton().setVisibility(View.VISIBLE);
        else
            naviBar.getLeftNaviButton().setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        fragmentController.getStackSize();
        // With more than one fragment, one is popped. On the last fragment, back() is still used
        // if other activities exist; if this is the only one, the exit dialog is shown.
        if (fragmentController.getStackSize() > 1) {
            back();
        } else {
            int count = ActivityManager.getInstance().getActivitiesCount();
            if (count > 1)
                back();
            else
                onExit();
        }
    }

    @Override
    public void onCreateFragment(JSONObject data, Bundle state) {
        runOnUiThread(new ShowLeftButtonTask(this));

        String startPage = JsonUtils.getStr(data, "startpage");
        // Without a startpage no fragment is made. For example, list.html becomes www/list.html,
        // then an absolute path, then a URL built with the body.
        if (startPage != null) {
            startPage = "www/" + startPage;
            startPage = getAbsolutePath(startPage);
            JSONObject body = JsonUtils.getJSON(data, "body");
            String url = QuoteUtils.buildUrl(startPage, body, this);

            // fragmentController is null until renderContentView has run; in that case the request
            // is dropped.
            if (fragmentController != null) {
                Bundle extras = new Bundle();
                extras.putString("hl_key_url", url);
                extras.putString("json_string", data.toString());

                if (body != null) {
                    // Sent as the string true or false, and only when a body exists.
                    boolean cacheable = JsonUtils.getBoolean(body, "cache", true);
                    extras.putString("hl_key_fragment_cached", String.valueOf(cacheable));
                }
                fragmentController.createFragment(extras, null);
            }
        }
    }

    @Override
    public void onExit() {
        ((BondsApplication) getApplication()).showExitDialog(this);
    }

    @Override
    public void onReceivedError(HybridWebView webView, int errorCode, String description, String failingUrl) {
        ((BondsApplication) getApplication()).onPageError(this, webView, errorCode, description, failingUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the flag is set, the package's launch activity is restarted with CLEAR_TOP and
        // this one finishes; SplashActivity clears the flag.
        if (QuoteUtils.enabled) {
            Intent i = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        BaseLayout layout = new BaseLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        setContentView(layout);

        JSONObject head = JsonUtils.getJSON(data, "head");
        naviBar = new BondsNaviBar(this, head);
        getHeader().addView(naviBar);

        fragmentController = new BottomTabBar(this);
        // Fragments go into the layout's content view, so setup needs that view's id.
        fragmentController.setup(getSupportFragmentManager(), layout.getContent().getId());
        getFooter().addView(fragmentController);

    }

    @Override
    public void setTitle(CharSequence title) {
        try {
            JSONObject object = new JSONObject(title.toString());
            naviBar.applyConfig(object);
        } catch (Exception e) {
            super.setTitle(title);
        }
    }

}
