/*
 * Deletes text from the keyboard's current EditText when its backspace key is clicked. With a bare
 * cursor it removes the one character before it; otherwise it removes the selected range. Either
 * way the cursor ends up where the deleted text began.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

class BackspaceClickListener  implements View.OnClickListener {
    final NumericKeyboard keyboard;

    BackspaceClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void onClick(View v) {
        EditText focusCurrent = keyboard.editText;

        if (focusCurrent == null || !(focusCurrent instanceof EditText))
            return;
        EditText edittext = focusCurrent;
        String strContent = edittext.getText().toString();
        int nStartIndex = edittext.getSelectionStart();
        int nEndIndex = edittext.getSelectionEnd();
        // A caret at position 0 falls to the else branch, where start and end are both 0, so
        // nothing is removed and the same text is set again.
        if (nStartIndex == nEndIndex && nStartIndex != 0) {
            int nLastIndex = nStartIndex - 1;
            int nNextIndex = nStartIndex;

            edittext.setText(strContent.substring(0, nLastIndex)
                    + strContent.substring(nNextIndex));

            // set cursor position
            edittext.setSelection(nLastIndex);
        } else {
            int temp = nStartIndex;

            if (nStartIndex > nEndIndex) {
                nStartIndex = nEndIndex;
                nEndIndex = temp;
            }
            edittext.setText(strContent.substring(0, nStartIndex)
                    + strContent.substring(nEndIndex));
            edittext.setSelection(nStartIndex);
        }
    }
}
