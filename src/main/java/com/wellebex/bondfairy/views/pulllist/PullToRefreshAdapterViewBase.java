/*
 * Adapts the pull-to-refresh layout to list views: the list is wrapped in a FrameLayout so an
 * empty view can occupy the same space, and the pull-readiness checks test whether the list's
 * first or last row is fully in view. The layout registers itself as the list's scroll listener
 * and, after its own load-more check, passes each callback on to any listener set through
 * setOnScrollListener. postRefreshComplete lets a refresh finish from any thread.
 */
package com.wellebex.bondfairy.views.pulllist;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import unnamed.RefreshCompleteRunnable;
import unnamed.RefreshListener;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends
		PullToRefreshBase<T> implements AbsListView.OnScrollListener {
	
	/**
	 * Starts at -1 so the first time the last row becomes visible, even with firstVisibleItem 0,
	 * it differs from this value and the load fires.
	 */
	private int lastLoadTrigger = -1;
	private RefreshListener loadMoreListener;
	private View emptyView;
	/**
	 * Assigned during the superclass constructor through addContentView; the field has no
	 * initializer, so that value survives this class's own initializers, which run afterward.
	 */
	private FrameLayout contentContainer;
	private AbsListView.OnScrollListener scrollListener;
	
	
	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		contentView.setOnScrollListener( this);
	}
	
	public PullToRefreshAdapterViewBase(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		contentView.setOnScrollListener( this);
	}
	
	/**
	 * At top when the list is empty, or when row 0 is visible and its top edge is not above the
	 * list's top; the child's getTop is in list coordinates and the list's getTop in its
	 * container's.
	 */
	private boolean isAtTop() {
		boolean pullIn = false;
		
		if( contentView.getCount() == 0){ // 如果列表为空
			pullIn = true; // 显示空视图
		}else {
			if (contentView.getFirstVisiblePosition() == 0) {
				final View firstVisibleChild = contentView
						.getChildAt(0);
	
				if (firstVisibleChild != null) {
					boolean top = firstVisibleChild.getTop() >= contentView.getTop();
					if ( top) {
						pullIn = true;
					}
				}
			}
		}
		
		return pullIn;
	}
	
	private boolean isAtBottom(){
		boolean atBottom = false;
		
		int count = contentView.getCount();
		int position = contentView.getLastVisiblePosition();
		if( count == 0){ // 如果列表为空
			atBottom = true; // 显示空视图
		}else {
			if ( position == count - 1) {
				// Converts the adapter position to a child index: rows 5 to 12 visible out of 13
				// gives index 12 - 5 = 7, the last child.
				int index = position - contentView.getFirstVisiblePosition();
				final View boundaryChild = contentView.getChildAt( index);
	
				if ( boundaryChild != null) {
					boolean bottom = boundaryChild.getBottom() <= contentView.getBottom();
					if ( bottom) {
						atBottom = true;
					}
				}
			}
		}
		
		return atBottom;
	}
	
	
	@Override
	protected void addContentView( Context context, T view){
		contentContainer = new FrameLayout( context);
		contentContainer.addView( view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		addView( contentContainer,  new LayoutParams( 
									LayoutParams.FILL_PARENT, 
									0, 1.0f));
	}

	
	/**
	 * 设置空视图
	 * @param view
	 */
	public final void setEmptyView(final View view) {
		// The previous empty view is detached first, so at most one sits in the container; passing
		// null just clears it from both the container and the list.
		if( emptyView != null){
			contentContainer.removeView( emptyView);
		}
		
		if( view != null){
			final ViewParent parent = view.getParent();

			// Search whether the given view has a
			// parent. If yes, remove the
			// view from its parent
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
			
			contentContainer.addView( view,  
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}
		
		contentView.setEmptyView( view);
		emptyView = view;
	}
	
	
	/**
	 * 监听滑动
	 * @param listener
	 */
	public final void setOnScrollListener( AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}
	
	@Override
	protected boolean isReadyToPullDown() {
		return isAtTop();
	}

	@Override
	protected boolean isReadyToPullUp() {
		return isAtBottom();
	}

	public void postRefreshComplete() {
		// If we're not on the main thread, post a runnabel which
		// will refresh the complete state
		if (Thread.currentThread().getId() == Looper.getMainLooper()
				.getThread().getId()) {
			onRefreshComplete();
		} else {
			post(new RefreshCompleteRunnable( this));
		}
	}

	@Override
	public final void onScroll(final AbsListView view,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		
		if (  loadMoreListener != null 
				&& visibleItemCount > 0) {
			// Example: firstVisibleItem 10 and 5 visible of 15 total means the last row shows, so
			// the load fires once and 10 is remembered; later scroll events at 10 do nothing until
			// items are added and the end is reached from a different first row.
			if ( (firstVisibleItem + visibleItemCount == totalItemCount)
					&& (firstVisibleItem != lastLoadTrigger) ) {
				
				lastLoadTrigger = firstVisibleItem;
				loadMoreListener.onLoadMore();
			} 
		}

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
		
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
