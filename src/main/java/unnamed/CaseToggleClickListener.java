/*
 * Flips the case of the keyboard's buttons at indices 25 through 50 when the toggle at index 52 is
 * clicked, keeping the current state in that toggle's tag and selected flag.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class CaseToggleClickListener  implements View.OnClickListener {
    final NumericKeyboard keyboard;

    CaseToggleClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void onClick(View v) {
        Object caseTag = keyboard.keyButtons[52].getTag();


        // A null tag falls to the else branch, so the first click on an untagged toggle switches
        // the buttons to upper case and marks the toggle selected.
        if (caseTag != null && !caseTag.equals("小")) {
            keyboard.keyButtons[52].setTag("小");
            keyboard.keyButtons[52].setSelected(false);
            for (int i = 25; i < 51; i++) {
                Button key = keyboard.keyButtons[i];
                String strValue = key.getText().toString();
                
                key.setText(strValue.toLowerCase());
            }
            
        } else {
            keyboard.keyButtons[52].setTag("大");
            keyboard.keyButtons[52].setSelected(true);
            for (int i = 25; i < 51; i++) {
                Button key =keyboard.keyButtons[i];
                String strValue = key.getText().toString();
                key.setText(strValue.toUpperCase());
            }
        }
    }
}
