package unnamed;

import com.wellebex.bondfairy.hsactivity.QuoteBondListActivity;

/**
 * Handles quote list responses for the two tabs, routed by request url.
 */
public class QuoteListCallback extends ResultHandler{
	
	final QuoteBondListActivity activity;
	
	public QuoteListCallback(QuoteBondListActivity activity, Object owner) {
		super(owner);
		this.activity = activity;
	}
	
	@Override 
	public void onResponse(ErrorResponse response) {
		// Refresh is finished on the tab shown now, not on the tab named in the url.
		activity.hideProgressDialog();
		int currentPage = QuoteBondListActivity.getTabView(activity).getCurrentPage();
		/**请求出错,结束刷新*/
		activity.reloadPending = true;
		
		switch(currentPage) {
			case 0:
				QuoteBondListActivity.getFirstTabList(activity).refresh();
				break;
			case 1:
				QuoteBondListActivity.getSecondTabList(activity).refresh();
				break;
		}
		
		String url = response.getUrl();
		
		// Only the first tab's requests contain this path. Everything else goes to the second tab.
		if(url.contains("quote/quoteList.action")) {
			// Null data reaches showList on error.
			QuoteBondListActivity.showList(activity, QuoteBondListActivity.getFirstTabParams(activity), QuoteBondListActivity.getFirstTabList(activity),
					QuoteBondListActivity.getContext(activity), null);
			
		} else {
			QuoteBondListActivity.showList(activity, QuoteBondListActivity.getSecondTabParams(activity), QuoteBondListActivity.getSecondTabList(activity),
					QuoteBondListActivity.getContext(activity), null);
		}
	}
	
	@Override
	public void onSuccess(LoginResponse response) {
		activity.hideProgressDialog();
		String url = response.getUrl();
		
		if(url.contains("quote/quoteList.action")) {
			QuoteBondListActivity.showList(activity, QuoteBondListActivity.getFirstTabParams(activity), QuoteBondListActivity.getFirstTabList(activity),
					QuoteBondListActivity.getContext(activity), QuoteBondListActivity.parseListData(activity, response.getData(), url));
		} else {
			QuoteBondListActivity.showList(activity, QuoteBondListActivity.getSecondTabParams(activity), QuoteBondListActivity.getSecondTabList(activity),
					QuoteBondListActivity.getContext(activity), QuoteBondListActivity.parseListData(activity, response.getData(), url));
		}
	}
}
