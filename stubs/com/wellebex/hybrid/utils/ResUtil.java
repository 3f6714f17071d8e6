// Stand-in for the hybrid framework's resource helper: hands out view ids.
package com.wellebex.hybrid.utils;

import android.view.View;

public final class ResUtil {

    private ResUtil() {
    }

    /** A view id not used by any other generated id or aapt id. */
    public static int generateId() {
        return View.generateViewId();
    }
}
