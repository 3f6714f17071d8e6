/*
 * Makes any touched EditText the keyboard's target on every touch action, and on finger lift shows
 * the keyboard with the cursor placed at the end of the text.
 */
package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class KeyboardTouchListener  implements View.OnTouchListener{
    final NumericKeyboard keyboard;

    KeyboardTouchListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public boolean onTouch(View v, MotionEvent e) {
        keyboard.editText = (EditText) v;
        boolean stop = false;

        if (e.getAction() == MotionEvent.ACTION_UP) {
            int inputType = keyboard.editText.getInputType();
            // The touch is forwarded while the input type is TYPE_NULL and the original type is
            // restored right after; only ACTION_UP returns true, so other actions keep their
            // default handling.
            keyboard.editText.setInputType(InputType.TYPE_NULL);
            keyboard.editText.onTouchEvent(e); 
            keyboard.editText.setInputType(inputType);
            keyboard.editText.setCursorVisible(true);
            keyboard.show();
            stop = true;
            v.requestFocus();
            String strText = keyboard.editText.getText().toString();
            if(strText != null && strText.length() > 0){
            	keyboard.editText.setSelection(strText.length());
            }
            
        }
        return stop;
    }
}
