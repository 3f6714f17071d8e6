/*
 * Moves the fragment's date one day back, shows it and reloads all four lists.
 */
package unnamed;

import android.view.View;

import java.util.Calendar;

class NewBondPrevDayClickListener implements View.OnClickListener {
    final NewBondFragment fragment;

    NewBondPrevDayClickListener(NewBondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Calendar.add carries into month and year, so the first day of a month becomes the last
        // day of the one before.
        fragment.calendar.add(Calendar.DATE, -1);
        fragment.showDate(fragment.calendar);
        fragment.loadData();
    }
}
