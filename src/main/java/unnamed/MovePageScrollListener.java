/*
 * Watches list scroll states to trigger paging callbacks at the list's edges. When a touch scroll
 * begins, it records the on-screen y of the last child if paging is enabled, or of the first child
 * otherwise. When scrolling goes idle or starts a fling, it reads that child's y again. If the
 * last item (or first) is visible and the y has not changed, the list did not move, so it sets
 * movable and calls onLoadMore (or onRefresh) on the page listener. movable blocks repeat calls
 * until something else clears it.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.wellebex.bondfairy.views.MovePageListView;

public class MovePageScrollListener implements AbsListView.OnScrollListener
{
	final MovePageListView pageListView;

	public MovePageScrollListener(MovePageListView listView)
	{
		pageListView = listView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (view != null)
		{
			switch (scrollState)
			{
			case SCROLL_STATE_IDLE:
				int[] scrollIdle = new int[2];

				if (MovePageListView.isPageEnabled(pageListView))
				{
					int index = view.getChildCount();
					View endView = null;

					// With no children, index - 1 is -1 and getChildAt returns null, so the
					// location stays {0, 0}.
					if (view.getChildAt(index - 1) != null)
					{
						endView = view.getChildAt(index - 1);
						endView.getLocationOnScreen(scrollIdle);

					}

					// The last adapter item must be visible; otherwise the list can still scroll
					// and no load is requested.
					if (view.getCount() - 1 == view.getLastVisiblePosition())
					{
						// An equal y means the drag began with the list already at its end; for
						// example, 1200 recorded at touch start and 1200 now.
						if (scrollIdle[1] == MovePageListView.getScrollOffset(pageListView))
						{
							// Ensures the callback fires once; this listener never clears movable.
							if (!pageListView.movable)
							{
								pageListView.movable = true;

								// 加载更多
								if (MovePageListView.getPageListener(pageListView) != null)
								{
									MovePageListView.getPageListener(pageListView).onLoadMore();
								}
							}
						}
					}

				}
				else
				{
					View startView = null;
					int startViewLocation[] = new int[2];
					if (view.getChildAt(0) != null)
					{
						startView = view.getChildAt(0);
						startView.getLocationOnScreen(startViewLocation);
					}

					if (view.getFirstVisiblePosition() == 0)
					{
						// currentPage holds the first child's y, recorded when the touch scroll
						// began.
						if (startViewLocation[1] == pageListView.currentPage)
						{
							if (!pageListView.movable)
							{
								pageListView.movable = true;
								// 刷新
								if (MovePageListView.getPageListener(pageListView) != null)
								{
									MovePageListView.getPageListener(pageListView).onRefresh();
								}
							}

						}
					}
				}
				break;



			case SCROLL_STATE_TOUCH_SCROLL:
				// 记录首尾子项在屏幕上的位置，停止滚动时用于判断是否已到边界
				int[] touchScroll =
				{ Integer.MAX_VALUE, Integer.MAX_VALUE };

				if (MovePageListView.isPageEnabled(pageListView))
				{
					int index = view.getChildCount();
					View endView = null;

					if (view.getChildAt(index - 1) != null)
					{
						endView = view.getChildAt(index - 1);
						endView.getLocationOnScreen(touchScroll);
						// Stored on the list so the idle and fling cases can compare against it.
						MovePageListView.setScrollOffset(pageListView, touchScroll[1]);

					}
				}
				else
				{
					View startView = null;
					if (view.getChildAt(0) != null)
					{
						startView = view.getChildAt(0);
						startView.getLocationOnScreen(touchScroll);
						// Reused as the first child's recorded y for the refresh check.
						pageListView.currentPage = touchScroll[1];

					}
				}
				break;


			case SCROLL_STATE_FLING:

				int[] flingLocation = new int[2];

				if (MovePageListView.isPageEnabled(pageListView))
				{
					int index = view.getChildCount();
					View endView = null;

					if (view.getChildAt(index - 1) != null)
					{
						endView = view.getChildAt(index - 1);
						endView.getLocationOnScreen(flingLocation);

					}
					// The same end-of-list check as the idle case, applied as a fling begins.
					if (view.getCount() - 1 == view.getLastVisiblePosition())
					{
						if (flingLocation[1] == MovePageListView.getScrollOffset(pageListView))
						{
							if (!pageListView.movable)
							{
								pageListView.movable = true;
								// 加载更多
								if (MovePageListView.getPageListener(pageListView) != null)
								{
									MovePageListView.getPageListener(pageListView).onLoadMore();
								}
							}
						}
					}

				}
				else
				{
					View startView = null;
					int startViewLocation[] = new int[2];
					if (view.getChildAt(0) != null)
					{
						startView = view.getChildAt(0);
						startView.getLocationOnScreen(startViewLocation);
					}

					if (view.getFirstVisiblePosition() == 0)
					{
						// Equal to the y recorded at touch start, so the top child did not move.
						if (startViewLocation[1] == pageListView.currentPage)
						{
							if (!pageListView.movable)
							{
								pageListView.movable = true;
								// 刷新
								if (MovePageListView.getPageListener(pageListView) != null)
								{
									MovePageListView.getPageListener(pageListView).onRefresh();
								}
							}

						}
					}
				}
				break;
			}
		}
	}
}
