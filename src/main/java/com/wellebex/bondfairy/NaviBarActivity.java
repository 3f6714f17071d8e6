/*
 * Single-page hybrid activity with a custom navigation bar. renderContentView builds a white
 * layout, creates the bar from the head section of the page data, applies the body's cache flag
 * and rewrites startpage into a full URL. Exit and load errors go to BondsApplication.
 */
package com.wellebex.bondfairy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellebex.bondfairy.hsactivity.BaseActivity;
import com.wellebex.hybrid.HybridWebView;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.HybridLayout;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BondsNaviBar;
import unnamed.QuoteUtils;

public class NaviBarActivity extends BaseActivity {
    protected BondsNaviBar naviBar;

    @Override
    public void back() {
        // A non-empty backEvent extra hands back navigation to the page as an event instead of
        // leaving.
        String backEvent = getIntent().getStringExtra("backEvent");
        if (TextUtils.isEmpty(backEvent)) {
            super.back();
        } else {
            fireEvent(backEvent, null);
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
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        HybridLayout layout = new HybridLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        setContentView(layout);

        JSONObject head = JsonUtils.getJSON(data, "head");
        naviBar = new BondsNaviBar(this, head);
        getHeader().addView(naviBar);

        JSONObject body = JsonUtils.getJSON(data, "body");
        if (body != null) {
            // Caching keeps its default when there is no body; with a body, a missing cache key
            // means cached.
            boolean cacheable = JsonUtils.getBoolean(body, "cache", true);
            setCached(cacheable);
        }

        String startPage = JsonUtils.getStr(data, "startpage");
        startPage = QuoteUtils.buildUrl(startPage, body, this);
        try {
            // The built URL is written back into data so that later readers of startpage get it.
            data.put("startpage", startPage);
        } catch (JSONException e) {
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A title that parses as a JSON object configures the navigation bar; any other text, or a
        // failure while applying it, becomes a plain title.
        try {
            JSONObject object = new JSONObject(title.toString());
            naviBar.applyConfig(object);
        } catch (Exception e) {
            super.setTitle(title);
        }
    }
}
