/*
 * The tab is read when the button is tapped, so the reload follows whichever tab is shown. Like
 * onRefresh in BiQuoteRefreshListener, it passes 0 to dealParamsMap and then sends.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.BiQuoteListActivity;

/**
 * The refresh button: reloads the tab shown now from its first row through the rows loaded so far.
 */
public class BiQuoteSendClickListener implements View.OnClickListener {

	final BiQuoteListActivity activity;

	public BiQuoteSendClickListener(BiQuoteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int tab = BiQuoteListActivity.getTabView(activity).getCurrentPage();
		activity.dealParamsMap(BiQuoteListActivity.getParams(activity, tab), 0);
		BiQuoteListActivity.sendRequestsFor(activity);
	}
}
