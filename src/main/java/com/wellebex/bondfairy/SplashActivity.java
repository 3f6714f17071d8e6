/*
 * Launch screen that sends two requests, catchServer and catchVersion, and leaves only after both
 * are marked ready. The static setters and proceedIfReady let the callback objects reach the
 * private flags. Once both flags are true, the screen opens the guide on first launch or the home
 * page otherwise, then finishes.
 */
package com.wellebex.bondfairy;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.hsactivity.BaseActivity;
import com.wellebex.bondfairy.hsactivity.guide.GuideActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkErrorHandler;
import unnamed.QuoteUtils;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;
import unnamed.SettingsLoadCallback;
import unnamed.SplashCallback;
import unnamed.VersionCheckCallback;

public class SplashActivity extends BaseActivity {

	private boolean firstLaunch = false;
	public final long splashDelayMs = 3 * 1000;
	private boolean serverReady = false;
	private boolean versionReady = false;


    private ResultHandler serverListener = new SettingsLoadCallback(this,this);
    private NetworkErrorHandler pageListener = new SplashCallback(this);
    /**
     * 获取新版本信息
     */
    private ResultHandler versionListener = new VersionCheckCallback(this, this);

	/**
	 * Does nothing until both flags are true, so the order in which the two responses arrive does
	 * not matter.
	 */
	private void checkReadyToNavigate() {
		if (serverReady && versionReady) {
            if(firstLaunch) {
                openGuide();
            }else{
			    openHomePage();
            }
		}
	}

	private void openGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	private void openHomePage() {
		JSONObject extra = new JSONObject();
		try {
			JSONObject head = new JSONObject();
			JSONObject title = new JSONObject();
			title.put("text", "");
			head.put("title", title);

			JSONObject body = new JSONObject();
			body.put("cache", false);
			// The home page gets the dispatcher's base URL as web_address in its params string,
			// with caching off and an empty title.
			body.put("params", "web_address=" + RequestDispatcher.getInstance().getBaseUrl());
			extra.put("head", head);
			extra.put("body", body);

			extra.put("startpage", "www/index.html");

		} catch (JSONException e) {
			e.printStackTrace();
		}
        HybridApplication application = HybridApplication.getInstance(this);
        // Opened through the hybrid core in the head_only layout; the splash then finishes, so
        // back does not return to it.
        application.getCore().openPage("head_only", extra);

		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Cleared first, so NaviBarTabActivity.onResume does not restart the launch activity.
        QuoteUtils.enabled = false;
		super.onCreate(savedInstanceState);

        String firstTime = HybridApplication.getInstance(this).getCore().readConfig("first_time");
        // Any stored value other than the exact string false counts as a first launch.
        if(!firstTime.equals("false")) {
            firstLaunch = true;
        }
	}

    public static boolean setServerReady(SplashActivity activity, boolean value){
        activity.serverReady = value;
        return value;
    }

    public static boolean setVersionReady(SplashActivity activity, boolean value){
        activity.versionReady = value;
        return value;
    }

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		setContentView(R.layout.splash_activity);
		setCached(false);

        // Both requests are queued at once, and navigation waits on both flags.
        RequestDispatcher.getInstance().enqueueRequest("common/catchServer.action",serverListener);
        RequestDispatcher.getInstance().enqueueRequest("common/catchVersion.action",versionListener);
	}

    public static void proceedIfReady(SplashActivity activity){
        activity.checkReadyToNavigate();
    }

    public static NetworkErrorHandler getPageListener(SplashActivity activity){
        return activity.pageListener;
    }
}
