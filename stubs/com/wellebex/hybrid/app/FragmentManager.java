// Stand-in for the hybrid framework's fragment manager of a FragmentActivity: puts fragments into and out of a container, runs their lifecycle, and knows the current page.
package com.wellebex.hybrid.app;

import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {

    private final FragmentActivity activity;
    private Fragment shown;
    private Fragment currentPage;
    private boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /** Shows f in container: onCreateView, onActivityCreated, and (if the activity is resumed) onResume plus listener.onResume. */
    public void attach(Fragment f, ViewGroup container, DefaultFragmentListener listener) {
        f.setActivity(activity);
        f.listener = listener;
        View v = f.onCreateView(activity.getLayoutInflater(), container, null);
        f.view = v;
        if (v != null) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        f.onActivityCreated(null);
        shown = f;
        if (resumed) {
            resume(f);
        }
    }

    /** Takes f out of container: onPause (if resumed), onDestroyView, view removed. */
    public void detach(Fragment f, ViewGroup container) {
        if (resumed && shown == f) {
            f.onPause();
        }
        f.onDestroyView();
        if (f.view != null) {
            container.removeView(f.view);
            f.view = null;
        }
        if (shown == f) {
            shown = null;
        }
        if (currentPage == f) {
            currentPage = null;
        }
    }

    void setCurrentPage(Fragment f) {
        currentPage = f;
    }

    Fragment getCurrentPage() {
        return currentPage;
    }

    void dispatchResume() {
        resumed = true;
        if (shown != null) {
            resume(shown);
        }
    }

    void dispatchPause() {
        if (resumed && shown != null) {
            shown.onPause();
        }
        resumed = false;
    }

    private void resume(Fragment f) {
        f.onResume();
        if (f.listener != null) {
            f.listener.onResume(f);
        }
    }
}
