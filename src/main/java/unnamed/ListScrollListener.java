/*
 * Starts loading more rows when the list stops scrolling with its last item on screen, provided
 * the pull list still has more data and a refresh listener is set.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellebex.bondfairy.views.pulllist.PullToRefreshListView;

public class ListScrollListener implements AbsListView.OnScrollListener {
	final PullToRefreshListView listView;

	public ListScrollListener(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("onScrollStateChanged:");
		if (view != null) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				// 真正的刷新的listener
				RefreshListener refreshListener = listView
						.getOnRefreshListener();

				// 没有更多数据的时候，不做任何操作。
				// 没有设置刷新的监听，没法刷新列表

				if (listView.hasMore) {
					if (refreshListener != null) {
						// 滚动到最后一行
						if (view.getCount() - 1 == view.getLastVisiblePosition()) {
							// Reached only when the last visible position equals count minus one,
							// for example 19 for 20 items. Pull direction 2 is set before
							// startRefreshing and onLoadMore are called.
							System.out.println("onPageMovedListener.moveNext();");
							listView.setPullDirection(2);
                            listView.startRefreshing(true);
							refreshListener.onLoadMore();
						}
					}
				}

				break;
			default:
				break;
			}

		}
	}

}
