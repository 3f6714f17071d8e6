package unnamed;

import android.view.View;

/**
 * Hides the keyboard 200 ms after the click, not at once.
 */
class DelayedShowClickListener  implements View.OnClickListener {
    final NumericKeyboard keyboard;

    DelayedShowClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void onClick(View v) {
        keyboard.handler.postDelayed(new  DelayedShowRunnable(this), 200);
    }

}
