/*
 * Dialog button handler that, when clicked, starts a call intent that dials the stored number.
 * QuoteUtils.showCallDialog creates it with the number and the activity that launches the call.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallClickListener implements DialogInterface.OnClickListener {
    final String phoneNumber;
    final Activity activity;

    CallClickListener(final String phoneNumber, final Activity activity) {
        this.phoneNumber = phoneNumber;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }
}
