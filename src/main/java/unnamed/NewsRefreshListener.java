/*
 * Turns pull-to-refresh and load-more gestures into requests for the tab on show. It adjusts that
 * tab's parameter map through updatePageParams, then calls sendPendingRequests, which sends every
 * map marked to send. A page number outside 0 to 3 changes no map but still sends.
 */
package unnamed;

class NewsRefreshListener implements RefreshListener {
	final NewsListFragment fragment;
	
	NewsRefreshListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		// Set before the params change so that showNewsList replaces the rows when the reply
		// arrives; load-more leaves the flag as it is.
		fragment.refreshing = true;
		
		/**刷新动作可能发生在不同的tab上*/
		switch(fragment.tabView.getCurrentPage()) {
			case 0:
				fragment.updatePageParams(fragment.bondParams, fragment.REFRESH_MODE);
				break;
			case 1:
				fragment.updatePageParams(fragment.macroParams, fragment.REFRESH_MODE);
				break;
			case 2:
				fragment.updatePageParams(fragment.commentParams, fragment.REFRESH_MODE);
				break;
			case 3:
				fragment.updatePageParams(fragment.companyParams, fragment.REFRESH_MODE);
				break;
		}
		fragment.sendPendingRequests();
	}
	
	@Override
	public void onLoadMore() {
		
		/**加载更多可能发生在不同的tab上*/
		switch(fragment.tabView.getCurrentPage()) {
			case 0:
				fragment.updatePageParams(fragment.bondParams, fragment.LOAD_MORE_MODE);
				break;
			case 1:
				fragment.updatePageParams(fragment.macroParams, fragment.LOAD_MORE_MODE);
				break;
			case 2:
				fragment.updatePageParams(fragment.commentParams, fragment.LOAD_MORE_MODE);
				break;
			case 3:
				fragment.updatePageParams(fragment.companyParams, fragment.LOAD_MORE_MODE);
				break;
		}
		
		fragment.sendPendingRequests();
	}
}
