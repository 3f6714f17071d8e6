/*
 * Key listener for the MovePageListView that consumes no key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.wellebex.bondfairy.views.MovePageListView;

public class MovePageKeyListener implements View.OnKeyListener {
    final MovePageListView view;

    public MovePageKeyListener(MovePageListView view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first down event of a key passes this check, and the switch has only a default
        // case, so every key returns false and goes on to normal handling.
        if (event.getRepeatCount() == 0 && event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
                default:
                    break;
            }
        }
        return false;
    }
}
