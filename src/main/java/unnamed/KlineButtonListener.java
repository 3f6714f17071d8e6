package unnamed;

import android.view.View;

import com.wellebex.bondfairy.views.KlineView;

public class KlineButtonListener implements View.OnClickListener {
    final KlineView view;

    public KlineButtonListener(KlineView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Only views with ids 0 and 1 react, passing 20 and 19 to moveCursor. Any other id is
        // ignored.
        switch (v.getId()) {
            case 0: {
                KlineView.accessMoveCursor(this.view,20);
            }
            break;
            case 1: {
                KlineView.accessMoveCursor(this.view,19);
            }
            break;
            default:
                break;
        }
    }
}
