/*
 * Tracks the vertical direction of a drag on the list. The Y at down is stored, and on each move
 * and at up, paging is enabled only while the finger is above that Y, with movable cleared each
 * time. The listener always returns false, so the list still scrolls normally.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellebex.bondfairy.views.MovePageListView;

public class MovePageTouchListener implements View.OnTouchListener {
    final MovePageListView view;

    public MovePageTouchListener(MovePageListView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的Y坐标
                MovePageListView.setMoveOffset(this.view,(int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Equal Y counts as not moving up; for example, a down at 300 followed by an up at
                // 300 disables paging. Cancel and pointer actions fall through and leave the state
                // unchanged.
                if (event.getY() < MovePageListView.getMoveOffset(this.view))
                    MovePageListView.setPageEnabled(this.view,true);
                else
                    MovePageListView.setPageEnabled(this.view,false);
                this.view.movable = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() < MovePageListView.getMoveOffset(this.view))
                    MovePageListView.setPageEnabled(this.view,true);
                else
                    MovePageListView.setPageEnabled(this.view,false);
                this.view.movable = false;
                break;
        }
        return false;
    }
}
