/*
 * Inserts a single space into the keyboard's target via insertText when clicked.
 */
package unnamed;

import android.view.View;

class SpaceClickListener  implements View.OnClickListener {
    final NumericKeyboard keyboard;

    SpaceClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void onClick(View v) {
        keyboard.insertText(" ");
    }

}
