/*
 * Dialog button handler that shuts the app down: it releases the network, finishes the given
 * activity and then kills the app's own process.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.wellebex.bondfairy.BondsApplication;

public class ExitClickListener implements DialogInterface.OnClickListener {

    final BondsApplication application;
    final Activity activity;

    public ExitClickListener(BondsApplication application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs first because killProcess ends the process at once, so nothing after it gets to
        // execute.
        NetworkHelper.releaseNetwork();
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
