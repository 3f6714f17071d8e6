// Stand-in for the hybrid framework's app-wide host (not an android Application): one per running app, holding the core and the activity registry.
package com.wellebex.hybrid.manager;

import android.content.Context;

public class HybridApplication {

    private static HybridApplication instance;

    private final Context appContext;
    private final ActivityManager activityManager = new ActivityManager();
    private final HybridCore core;

    private HybridApplication(Context appContext) {
        this.appContext = appContext;
        this.core = new HybridCore(appContext, activityManager);
    }

    /** The host of ctx's application; a new application (process) gets a new host. */
    public static synchronized HybridApplication getInstance(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (instance == null || instance.appContext != app) {
            instance = new HybridApplication(app);
        }
        return instance;
    }

    static synchronized HybridApplication current() {
        if (instance == null) {
            throw new IllegalStateException("no hybrid host: HybridApplication.getInstance(Context) has not run");
        }
        return instance;
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public HybridCore getCore() {
        return core;
    }
}
