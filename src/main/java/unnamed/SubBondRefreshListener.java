/*
 * Pull-to-refresh and load-more for the sub-bond screen. Tab 0 edits the new-bond params and tab 1
 * the self params, passing mode 0 for refresh or 1 for load-more to dealParamsMap. Requests are
 * triggered afterwards in either case. On other tabs no params change, yet requests still run.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.SubBondListActivity;

public class SubBondRefreshListener implements RefreshListener {
    final SubBondListActivity activity;

    public SubBondRefreshListener(SubBondListActivity subBondListActivity) {
        this.activity = subBondListActivity;
    }

    @Override
    public void onRefresh() {
        // Only a full refresh resets paging; load-more keeps the current paging.
        this.activity.resetPaging = true;
        switch (SubBondListActivity.getTabView(this.activity).getCurrentPage()) {
            case 0:
                this.activity.dealParamsMap(SubBondListActivity.getNewBondParams(this.activity), 0);
                break;
            case 1:
                this.activity.dealParamsMap(SubBondListActivity.getSelfParams(this.activity), 0);
                break;
        }
        SubBondListActivity.triggerRequests(this.activity);
    }

    @Override
    public void onLoadMore() {
        switch (SubBondListActivity.getTabView(this.activity).getCurrentPage()) {
            case 0:
                this.activity.dealParamsMap(SubBondListActivity.getNewBondParams(this.activity), 1);
                break;
            case 1:
                this.activity.dealParamsMap(SubBondListActivity.getSelfParams(this.activity), 1);
                break;
        }
        SubBondListActivity.triggerRequests(this.activity);
    }
}
