/*
 * Moves focus to the nearest focusable view below the keyboard's current EditText, doing nothing
 * if focusSearch finds none.
 */
package unnamed;

import android.view.View;

class NextFocusClickListener  implements View.OnClickListener {
    final NumericKeyboard keyboard;

    NextFocusClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void onClick(View v) {
        View nextFocusView = keyboard.editText.focusSearch(View.FOCUS_DOWN);
        if (nextFocusView != null)
            nextFocusView.requestFocus();
    }
}
