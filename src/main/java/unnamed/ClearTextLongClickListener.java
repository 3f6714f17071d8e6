/*
 * Clears all text from the keyboard's current EditText on a long click, and always returns true so
 * the long click counts as handled.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

class ClearTextLongClickListener  implements View.OnLongClickListener {
    final NumericKeyboard keyboard;

    ClearTextLongClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public boolean onLongClick(View v) {
        EditText edittext = keyboard.editText;

        if (edittext instanceof EditText) {
            edittext.setText("");
        }

        return true;
    }
}
