package unnamed;

import com.wellebex.bondfairy.views.PullHListView;

/**
 * Calls pullView.refreshView.onRefreshComplete() only when this runnable is run.
 */
public class PullHListRefreshRunnable implements Runnable{
	final PullHListView pullView;
	public PullHListRefreshRunnable(PullHListView view) {
		this.pullView = view;
	}
	@Override
	public void run() {
		pullView.refreshView.onRefreshComplete();
	}
}
