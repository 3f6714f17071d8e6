/*
 * Types the clicked key's label into the keyboard via insertText; the clicked view must be a
 * Button, since it is cast without a check.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class KeyClickListener  implements View.OnClickListener {
    final NumericKeyboard keyboard;

    KeyClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void onClick(View v) {
        Button inputButton = (Button) v;
        String strValue = inputButton.getText().toString();
        if(strValue != null){
            keyboard.insertText(strValue);
        }
    }
}
