// Stand-in for the hybrid framework's tab fragment listener: told each time a tab's fragment is shown.
package com.wellebex.hybrid.app;

public class DefaultFragmentListener {

    public DefaultFragmentListener() {
    }

    /** f is shown and resumed: it becomes its activity's current page (the one getHybridView and fireEvent address). */
    public void onResume(Fragment f) {
        f.getActivity().getSupportFragmentManager().setCurrentPage(f);
    }
}
