package unnamed;

import com.wellebex.bondfairy.hsactivity.DealListActivity;

public class DealListPageListener implements RefreshListener {
  final DealListActivity activity;

  public DealListPageListener(DealListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefresh() {
    activity.resetPaging = true;
    activity.dealParamsMap(DealListActivity.getQueryParams(activity), 0);
    DealListActivity.refreshDeals(activity);
  }

  @Override
  public void onLoadMore() {
    // Unlike onRefresh, resetPaging is left as it is and dealParamsMap gets 1 rather than 0
    // before refreshing.
    activity.dealParamsMap(DealListActivity.getQueryParams(activity), 1);
    DealListActivity.refreshDeals(activity);
  }
}
