/*
 * Both methods read the current page from the tab view at the moment of the action. They pass its
 * params to dealParamsMap with 0 for a refresh or 1 for a load-more, and only then call
 * sendRequestsFor.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.BiQuoteListActivity;

/**
 * Forwards pull actions to dealParamsMap for the tab shown now, then sends pending requests.
 */
public class BiQuoteRefreshListener implements RefreshListener {

	final BiQuoteListActivity activity;

	public BiQuoteRefreshListener(BiQuoteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		int tab = BiQuoteListActivity.getTabView(activity).getCurrentPage();
		// dealParamsMap runs first so that sendRequestsFor sends the params it has just changed.
		activity.dealParamsMap(BiQuoteListActivity.getParams(activity, tab), 0);
		BiQuoteListActivity.sendRequestsFor(activity);
	}

	@Override
	public void onLoadMore() {
		int tab = BiQuoteListActivity.getTabView(activity).getCurrentPage();
		activity.dealParamsMap(BiQuoteListActivity.getParams(activity, tab), 1);
		BiQuoteListActivity.sendRequestsFor(activity);
	}
}
