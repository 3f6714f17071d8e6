/*
 * Sets the version-ready flag on SplashActivity and calls proceedIfReady once per reply. This
 * happens at once on a failed request, an unreadable reply or no newer version. When the update
 * dialog is shown, it happens only from onDismiss.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.SplashActivity;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Reply to common/catchVersion.action. The served version (data[0].version) is compared with the
 * bundled c_update_ver; a newer one is shown in a dialog, and the splash goes on once it is closed.
 * Otherwise, and on any error, the version is marked ready at once.
 */
public class VersionCheckCallback extends ResultHandler implements DialogInterface.OnDismissListener {
	final SplashActivity activity;

	public VersionCheckCallback(SplashActivity activity, Object ref) {
		super(ref);
		this.activity = activity;
	}

	@Override
	public void onResponse(ErrorResponse errorResponse) {
		Log.w("VersionCheckCallback", "version check failed: " + errorResponse.getMessage());
		proceed();
	}

	@Override
	public void onSuccess(LoginResponse loginResponse) {
		String version = null;
		try {
			// Only the first record of data is read.
			JSONObject record = loginResponse.getData().getJSONObject(0);
			version = JsonUtils.getStr(record, "version");
			String current = BondsApplication.getInstance().getMainController().getConfigValue("c_update_ver");
			// A finishing activity gets no dialog and falls through to proceed below.
			if (AppUtils.compareVersion(version, current) > 0 && !activity.isFinishing()) {
				// OK has no handler of its own; tapping it dismisses the dialog, which reaches
				// onDismiss.
				new AlertDialog.Builder(activity).setTitle(R.string.app_name)
						.setMessage("发现新版本 " + version)
						.setPositiveButton(android.R.string.ok, null)
						.setOnDismissListener(this).show();
				// Returning here leaves the call to proceed to onDismiss, so the splash waits
				// until the dialog closes.
				return;
			}
		} catch (Exception e) {
			// A missing record or a version that is not numeric counts as no update.
			Log.w("VersionCheckCallback", "bad version " + version, e);
		}
		proceed();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		proceed();
	}

	private void proceed() {
		SplashActivity.setVersionReady(activity, true);
		SplashActivity.proceedIfReady(activity);
	}
}
