/*
 * Posts a DelayedHideRunnable on the keyboard's handler, so hide() runs 200 ms after a click.
 */
package unnamed;

import android.view.View;

/**
 * Hides the keyboard 200 ms after the click, not at once.
 */
class DelayedHideClickListener  implements View.OnClickListener {
    final NumericKeyboard keyboard;

    DelayedHideClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void onClick(View v) {
        keyboard.handler.postDelayed(new  DelayedHideRunnable(this), 200);
    }

}
