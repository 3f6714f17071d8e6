package unnamed;

import com.wellebex.bondfairy.hsactivity.SubBondListActivity;

/**
 * Handles both subscription list requests. The request url, not the selected tab, decides which
 * list gets the result.
 */
public class SubBondListHandler extends ResultHandler {
    final SubBondListActivity activity;

    public SubBondListHandler(SubBondListActivity subBondListActivity, Object referredObject) {
        super(referredObject);
        this.activity = subBondListActivity;
    }

    @Override
    public void onResponse(ErrorResponse response) {
        // The progress dialog is closed on every error, and forceSend is set only on this path.
        this.activity.hideProgressDialog();
        int tab = SubBondListActivity.getTabView(this.activity).getCurrentPage();
        this.activity.forceSend = true;
        // Only the current tab's indicator is stopped: loading for tab 0, refreshing for tab 1.
        // Other indexes stop neither.
        switch (tab) {
            case 0:
                SubBondListActivity.getBondListView(this.activity).postRefreshComplete();
                break;
            case 1:
                SubBondListActivity.getSubscribedListView(this.activity).refresh();
                break;
        }
        // A url containing subscribe/subscribeList.action goes to the bond list. Every other url
        // goes to the subscribed list.
        if (response.getUrl().contains("subscribe/subscribeList.action")) {
            SubBondListActivity.renderSubscribedListFor(this.activity, SubBondListActivity.getNewBondParams(this.activity), SubBondListActivity.getBondListView(this.activity), SubBondListActivity.getHostActivity(this.activity), null);
        } else {
            SubBondListActivity.renderSubscribedListFor(this.activity, SubBondListActivity.getSelfParams(this.activity), SubBondListActivity.getSubscribedListView(this.activity), SubBondListActivity.getHostActivity(this.activity), null);
        }
    }

    @Override
    public void onSuccess(LoginResponse response) {
        this.activity.hideProgressDialog();
        // The success path does not stop the loading or refreshing indicators.
        if (response.getUrl().contains("subscribe/subscribeList.action")) {
            SubBondListActivity.renderSubscribedListFor(this.activity, SubBondListActivity.getNewBondParams(this.activity), SubBondListActivity.getBondListView(this.activity), SubBondListActivity.getHostActivity(this.activity), SubBondListActivity.formatBondListFor(this.activity, response.getData()));
        } else {
            SubBondListActivity.renderSubscribedListFor(this.activity, SubBondListActivity.getSelfParams(this.activity), SubBondListActivity.getSubscribedListView(this.activity), SubBondListActivity.getHostActivity(this.activity), SubBondListActivity.buildTableDataFor(this.activity, response.getData()));
        }
    }
}
