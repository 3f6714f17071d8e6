/*
 * Switches the keyboard between its number and English layouts, looking both up by id inside
 * keyboardView on every click, according to which switch button was clicked.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.dhzq.R;

class KeyboardSwitchClickListener  implements View.OnClickListener {
    final NumericKeyboard keyboard;

    KeyboardSwitchClickListener(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void onClick(View v) {

        View numberView = keyboard.keyboardView.findViewById(R.id.number);
        View englishView = keyboard.keyboardView.findViewById(R.id.english);

        // Each branch acts only if the layout being left is currently visible, so a click while it
        // is already hidden changes nothing.
        if (v.getId() == R.id.eng_123) {// english to number
            boolean visible = englishView.getVisibility() == View.VISIBLE;

            if (visible) {
                englishView.setVisibility(View.GONE);
                numberView.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.num_abc) {// number to english
            boolean visible = numberView.getVisibility() == View.VISIBLE;

            if (visible) {
                numberView.setVisibility(View.GONE);
                englishView.setVisibility(View.VISIBLE);
            }
        }
    }

}
