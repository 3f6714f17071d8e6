/*
 * Drives the keyboard's key preview from touch events. A press shows it at once, and a release
 * posts a PreviewDismissRunnable on the keyboard's handler. Other actions, such as ACTION_CANCEL
 * or moves, change nothing.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the key preview on press and dismisses it 50 ms after release.
 */
class KeyPreviewTouchListener  implements View.OnTouchListener {
    final NumericKeyboard keyboard;

    KeyPreviewTouchListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            keyboard.showPreview(v);
        } else  if (event.getAction() == MotionEvent.ACTION_UP) {
            keyboard.handler.postDelayed(new  PreviewDismissRunnable(this), 50);
        }
        // Returning false lets the key's click listener still fire.
        return false;
    }

   
}
