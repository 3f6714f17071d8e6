/*
 * Turns pull-to-refresh and load-more on a QuoteBondListActivity into requests. It updates the
 * visible tab's parameters through dealParamsMap, with 0 for refresh and 1 for load-more, then
 * calls sendRequestsFor.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.QuoteBondListActivity;

public class QuoteRefreshListener implements RefreshListener {
	
	final QuoteBondListActivity activity;
	
	public QuoteRefreshListener(QuoteBondListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		
		// resetPaging is set only on refresh, before the params change; a tab other than 0 or 1
		// changes no params but still sends.
		activity.resetPaging = true;
		
		/**刷新动作可能发生在不同的tab上*/
		switch(QuoteBondListActivity.getTabView(activity).getCurrentPage()) {
			case 0:
				activity.dealParamsMap(QuoteBondListActivity.getBondParams(activity), 0);
				break;
			case 1:
				activity.dealParamsMap(QuoteBondListActivity.getSelfParams(activity), 0);
				break;
		}
		QuoteBondListActivity.sendRequestsFor(activity);
	}
	
	@Override
	public void onLoadMore() {
		
		/**加载更多可能发生在不同的tab上*/
		switch(QuoteBondListActivity.getTabView(activity).getCurrentPage()) {
			case 0:
				activity.dealParamsMap(QuoteBondListActivity.getBondParams(activity), 1);
				break;
			case 1:
				activity.dealParamsMap(QuoteBondListActivity.getSelfParams(activity), 1);
				break;
		}
		QuoteBondListActivity.sendRequestsFor(activity);
	}
}
