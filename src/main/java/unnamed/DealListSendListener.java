/*
 * On a click, flags the activity's paging for reset, puts send and page-down flags and the deal
 * cache's length into its query parameters, then requests deals.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.DealListActivity;

public class DealListSendListener implements View.OnClickListener {

  final DealListActivity activity;

  public DealListSendListener(DealListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.resetPaging = true;
    DealListActivity.getQueryParams(activity).put("page_down", "false");
    DealListActivity.getQueryParams(activity).put("send", "true");
    // The length is read from the deal cache at click time and stored as a decimal string.
    DealListActivity.getQueryParams(activity).put("length", String.valueOf(
        DealListActivity.getDealCache(activity).length()));
    DealListActivity.requestDeals(activity);
  }
}
