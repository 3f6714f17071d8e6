/*
 * Both callbacks first hide the progress dialog, then find the tab from the url; a url that
 * matches no tab stops there. A success renders that tab with table data built from the response
 * and its url. An error refreshes the tab's list and renders it with null data.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.BiQuoteListActivity;

/**
 * Handles the two-sided quote responses of the four tabs, routed by the category in the request url.
 */
public class BiQuoteResponseHandler extends ResultHandler {

	final BiQuoteListActivity activity;

	public BiQuoteResponseHandler(BiQuoteListActivity activity, Object owner) {
		super(owner);
		this.activity = activity;
	}

	/** The tab whose category the url asks for, or -1. */
	private int tabOf(String url) {
		for (int tab = 0; tab < 4; tab++) {
			// A null url matches no tab and gives -1; otherwise tabs are tried from 0 to 3 and the
			// first match wins.
			if (url != null && url.contains("category=" + BiQuoteListActivity.getCategoryCode(activity, tab))) {
				return tab;
			}
		}
		return -1;
	}

	@Override
	public void onResponse(ErrorResponse response) {
		activity.hideProgressDialog();
		/**请求出错,结束刷新,下次拉动重发同一请求*/
		activity.forceSend = true;
		int tab = tabOf(response.getUrl());
		if (tab < 0) {
			return;
		}
		// The list is refreshed to end its pull state before the tab is rendered with no data.
		BiQuoteListActivity.getListView(activity, tab).refresh();
		BiQuoteListActivity.renderResultFor(activity, BiQuoteListActivity.getParams(activity, tab),
				BiQuoteListActivity.getListView(activity, tab), BiQuoteListActivity.getFooter(activity, tab),
				BiQuoteListActivity.getHostActivity(activity), null);
	}

	@Override
	public void onSuccess(LoginResponse response) {
		activity.hideProgressDialog();
		String url = response.getUrl();
		int tab = tabOf(url);
		if (tab < 0) {
			return;
		}
		BiQuoteListActivity.renderResultFor(activity, BiQuoteListActivity.getParams(activity, tab),
				BiQuoteListActivity.getListView(activity, tab), BiQuoteListActivity.getFooter(activity, tab),
				BiQuoteListActivity.getHostActivity(activity), BiQuoteListActivity.buildTableDataFor(activity, response.getData(), url));
	}
}
