// Stand-in for the hybrid framework's page fragment: a view holder driven by TabBarGroup/FragmentManager whose getActivity() is the hybrid FragmentActivity.
package com.wellebex.hybrid.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.hybrid.HybridView;

public class Fragment {

    private FragmentActivity activity;
    private Bundle arguments;
    DefaultFragmentListener listener;
    View view;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    final void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public final Resources getResources() {
        return activity.getResources();
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /** Lifecycle hook: the fragment's view, put into the container; none by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Lifecycle hook: after the view is in the container; nothing more to do by default. */
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    /** Lifecycle hook: the fragment is shown in a resumed activity; nothing more to do by default. */
    public void onResume() {
    }

    /** Lifecycle hook: the fragment stops being shown; nothing more to do by default. */
    public void onPause() {
    }

    /** Lifecycle hook: the view is about to leave the container; nothing more to do by default. */
    public void onDestroyView() {
    }

    /** The page view of a web fragment; none for a native one. */
    HybridView getHybridView() {
        return null;
    }
}
