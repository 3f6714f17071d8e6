/*
 * Forwards login-button clicks to the listener the owning LoginOverlayView holds at click time,
 * doing nothing while none is set.
 */
package unnamed;

import android.view.View;

class LoginOverlayClickListener implements View.OnClickListener {
    final LoginOverlayView owner;

    LoginOverlayClickListener(LoginOverlayView loginOverlayView) {
        this.owner = loginOverlayView;
    }

    public void onClick(View v) {
        if (this.owner.clickListener != null) {
            this.owner.clickListener.onClick(v);
        }
    }
}
