/*
 * Turns a filter spinner's new choice into a fresh deal request. The spinner's tag names the query
 * key and its selected value becomes that key's value. The activity's shared query params are then
 * reset for a first page before requestDeals runs.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.DealListActivity;

public class DealFilterClickListener implements View.OnClickListener {
    final DealListActivity activity;

    public DealFilterClickListener(DealListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a SpinnerView whose tag is the query key; any other view throws
        // ClassCastException.
        SpinnerView changedSpinner = (SpinnerView) v;
        String key = changedSpinner.getTag().toString();
        String value = changedSpinner.getSelectedValue();
        DealListActivity.getQueryParams(activity).put(key, value);
        // Every filter change asks for 15 rows and sets send to true.
        DealListActivity.getQueryParams(activity).put("length",
                String.valueOf(15));
        DealListActivity.getQueryParams(activity).put("send", "true");
        // Dropping "page" and setting resetPaging makes the refresh start again from the first
        // page of 15.
        DealListActivity.getQueryParams(activity).remove("page");
        DealListActivity.getQueryParams(activity).put("page_down", "false");
        // The previous request's preId is removed so it is not sent again with the new filter.
        DealListActivity.getQueryParams(activity).remove("preId");
        activity.resetPaging = true;
        DealListActivity.requestDeals(activity);
    }
}
