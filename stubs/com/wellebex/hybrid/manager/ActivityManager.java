// Stand-in for the hybrid framework's activity registry: the live hybrid activities of the app, oldest first.
package com.wellebex.hybrid.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private final List<Activity> activities = new ArrayList<Activity>();

    ActivityManager() {
    }

    /** The registry of the running app's HybridApplication; the same object as its getActivityManager(). */
    public static ActivityManager getInstance() {
        return HybridApplication.current().getActivityManager();
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Registered activities that are not finishing. */
    public synchronized int getActivitiesCount() {
        int count = 0;
        for (Activity a : activities) {
            if (!a.isFinishing()) {
                count++;
            }
        }
        return count;
    }

    /** Finishes every registered activity. */
    public void clearAllPage() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<Activity>(activities);
        }
        for (Activity a : all) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    /** The newest activity that is not finishing, or null. */
    synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }
}
