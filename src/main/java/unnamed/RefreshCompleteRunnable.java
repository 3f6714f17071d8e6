/*
 * Wraps onRefreshComplete in a Runnable so it can be posted to a handler or view instead of being
 * called at once.
 */
package unnamed;

import com.wellebex.bondfairy.views.pulllist.PullToRefreshAdapterViewBase;

/**
 * Posted to end a refresh on the list later.
 */
public class RefreshCompleteRunnable implements Runnable {
	final PullToRefreshAdapterViewBase pullList;

	public RefreshCompleteRunnable(PullToRefreshAdapterViewBase pullList) {
		this.pullList = pullList;
	}

	@Override
	public void run() {
		pullList.onRefreshComplete();
	}

}
