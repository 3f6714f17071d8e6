/*
 * Opens a date picker seeded with the fragment's current calendar date; NewBondDateSetListener
 * handles the chosen date.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class NewBondDatePickerClickListener implements View.OnClickListener {
    final NewBondFragment fragment;

    NewBondDatePickerClickListener(NewBondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Calendar.MONTH is zero-based, which is also the month convention DatePickerDialog takes,
        // so no adjustment is made.
        new DatePickerDialog(fragment.context, new NewBondDateSetListener(this),
                fragment.calendar.get(Calendar.YEAR),
                fragment.calendar.get(Calendar.MONTH),
                fragment.calendar.get(Calendar.DATE)).show();
    }
}
