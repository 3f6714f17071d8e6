/*
 * Moves the fragment's date one day forward, shows the new date and reloads all four lists.
 */
package unnamed;

import android.view.View;

import java.util.Calendar;

class NewBondNextDayClickListener implements View.OnClickListener {
    final NewBondFragment fragment;

    NewBondNextDayClickListener(NewBondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Calendar.add carries into month and year, so the last day of a month becomes the first
        // day of the next.
        fragment.calendar.add(Calendar.DATE, 1);
        fragment.showDate(fragment.calendar);
        fragment.loadData();
    }
}
