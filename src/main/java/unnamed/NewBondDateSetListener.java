/*
 * Applies a date chosen in the picker to the new-bond fragment, shows it in the navigation bar and
 * reloads all four lists for that day.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class NewBondDateSetListener implements DatePickerDialog.OnDateSetListener {
    final NewBondDatePickerClickListener clickListener;

    NewBondDateSetListener(NewBondDatePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // Reaches the fragment through the click listener that created it; monthOfYear is
        // zero-based like Calendar.MONTH, so all three values are stored as given.
        clickListener.fragment.calendar.set(Calendar.YEAR, year);
        clickListener.fragment.calendar.set(Calendar.MONTH, monthOfYear);
        clickListener.fragment.calendar.set(Calendar.DATE, dayOfMonth);
        // The calendar is updated before loadData, which formats it into every request URL;
        // NewBondListCallback then compares responses against it.
        clickListener.fragment.showDate(clickListener.fragment.calendar);
        clickListener.fragment.loadData();
    }
}
