package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.wellebex.bondfairy.views.KlineView;

public class KlineButtonListener implements View.OnClickListener {
    final KlineView view;

    public KlineButtonListener(KlineView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Only views with ids 0 and 1 react, passing the D-pad down and up key codes to moveCursor.
        // Any other id is ignored.
        switch (v.getId()) {
            case 0: {
                KlineView.accessMoveCursor(this.view,KeyEvent.KEYCODE_DPAD_DOWN);
            }
            break;
            case 1: {
                KlineView.accessMoveCursor(this.view,KeyEvent.KEYCODE_DPAD_UP);
            }
            break;
            default:
                break;
        }
    }
}
