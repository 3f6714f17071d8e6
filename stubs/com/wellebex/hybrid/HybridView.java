// Stand-in for the hybrid framework's page view: a vertical LinearLayout holding the HybridWebView; native views may be appended below it.
package com.wellebex.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.widget.LinearLayout;

/**
 * Vertical layout whose web view fills the space later children leave; displayError finds the
 * Activity behind wrapped contexts and, with exit, finishes it on the button.
 */
public class HybridView extends LinearLayout {

    private final HybridWebView webView;

    public HybridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        webView = new HybridWebView(context);
        addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public HybridWebView getWebView() {
        return webView;
    }

    /** Shows an alert with one button; with exit the button also finishes the activity. */
    public void displayError(String title, String message, String button, final boolean exit) {
        final Activity activity = findActivity();
        new AlertDialog.Builder(activity != null ? activity : getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (exit && activity != null) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }
}
