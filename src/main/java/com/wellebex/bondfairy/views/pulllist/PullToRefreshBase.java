/*
 * Vertical layout that puts a header above and a footer below a content view made by the subclass,
 * hides both with negative padding, and reveals them by scrolling the whole layout while the user
 * drags. onInterceptTouchEvent decides when a vertical drag at the content's top or bottom becomes
 * a pull; onTouchEvent then scrolls by half the finger distance through applyPullOffset, which
 * moves state from 0 to 1 once the offset passes the loading view height. Releasing in state 1
 * with a listener enters loading and calls onRefresh for a downward pull or onLoadMore for an
 * upward one; onRefreshComplete returns to state 0.
 */
package com.wellebex.bondfairy.views.pulllist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;

import unnamed.PullToRefreshHeader;
import unnamed.RefreshListener;
import unnamed.SmoothScrollRunnable;

/**
 * 支持上下拉动刷新的布局基类
 *
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private boolean isPulling = false;
	// 0 重置，1 松开刷新，2 加载中，3 主动刷新中
	private int state = 0;
	// 1 下拉，2 上拉，3 双向
	private int mode = 3;
	
	private float lastY;
	private float downY;
	private float downX;
	private int touchSlop;
	private int loadingHeight;

	private boolean interceptWhileLoading = true;
	private boolean touchEnabled = true;

	/**
	 * Bound to the looper of the thread that builds the view; smooth-scroll steps are posted to
	 * it.
	 */
	private final Handler handler = new Handler();

	private PullToRefreshHeader headerLayout;
	private PullToRefreshHeader footerLayout;
	private RefreshListener refreshListener;
	private SmoothScrollRunnable smoothScroller;
	T contentView;

	
	/**
	 * Both start false, so neither end can reach the release state until setPageState enables it.
	 */
	public boolean hasMore;
	protected boolean hasPrevious;
	private int pullDirection;
	
	/**
	 * @param context
	 */
	public PullToRefreshBase(final Context context) {
		super( context);
		init( context, null);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public PullToRefreshBase( final Context context, final AttributeSet attrs) {
		super( context, attrs);
		
		init( context, attrs);
	}
	
	@Override
	public void setLongClickable( boolean longClickable){
		getContentView().setLongClickable( longClickable);
	}
	
	/**
	 * 初始化
	 * @param context
	 * @param attrs
	 */
	private void init( final Context context, final AttributeSet attrs){
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.getTouchSlop();
		
		// The subclass hooks run from this constructor path, before the subclass's own field
		// initializers, so fields they assign must have no initializer.
		contentView = createContentView(context, attrs);
		addContentView( context, contentView);
		
		String previousPageLabel = context.getString(R.string.pull_to_refresh_pull_up_label);
		String nextPageLabel = context.getString(R.string.pull_to_refresh_pull_down_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		
		if (mode == 1
				|| mode == 3) {
			headerLayout = new PullToRefreshHeader( context, 1, releaseLabel,
					previousPageLabel, refreshingLabel);
			
			addView( headerLayout, 0, new LayoutParams (
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			
			measureView( headerLayout);
			loadingHeight = headerLayout.getMeasuredHeight();
		}

		if (mode == 2
				|| mode == 3) {
			footerLayout = new PullToRefreshHeader( context, 2, releaseLabel,
					nextPageLabel, refreshingLabel);
			
			addView( footerLayout,
					new LayoutParams (
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
			
			measureView( footerLayout);
			// With both views built, loadingHeight ends as the footer's measured height and serves
			// as threshold and reveal offset for both ends.
			loadingHeight = footerLayout.getMeasuredHeight();
		}
		
		// Hide Loading Views
		switch (mode) {
		case 3:
			setPadding(0, -loadingHeight, 0, -loadingHeight);
			break;
		case 1:
			setPadding(0, -loadingHeight, 0, 0);
			break;
		case 2:
			setPadding(0, 0, 0, -loadingHeight);
			break;
		default:
			setPadding(0, -loadingHeight, 0, 0);
			break;
		}
		
		if( mode != 3){
			pullDirection = mode;
		}
		
		headerLayout.showTextOnly( "已经是第一页");
		footerLayout.showTextOnly( "已经是最后一页");
	}
	
	/**
	 * 设置控件的布局参数
	 * @param view
	 */
	public void measureView( View view){
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// Measured by hand, outside a layout pass, so the height is known during init; a positive
		// layout height is used exactly, anything else is measured unbounded to get the natural
		// height.
		final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		final int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		
		view.measure( childWidthSpec, childHeightSpec);
	}
	
	
	/**
	 * 设置列表滚动的偏移量
	 */
	private boolean applyPullOffset() {
		boolean handled = false;
		// Read before scrolling; only used to compute the return value.
		final int scrollY = getScrollY();
		
		int offset;
		// Example pulling down: downY 200, lastY 420 gives min(-220, 0) / 2 = -110, scrolling up
		// to show the header. Pulling up, max keeps a positive offset that shows the footer;
		// moving past the start point in the wrong direction clamps the offset to 0.
		switch( pullDirection){
		case 2:
			offset = Math.round( Math.max( downY - lastY, 0.0f) / 2.0f);
			break;
		default:
			offset = Math.round( Math.min( downY - lastY, 0.0f) / 2.0f);
			break;
		}
	
		scrollToOffset( offset);
		
		if (offset != 0) {
			// State system for refresh support
			if ( state == 0 
					&& loadingHeight < Math.abs(offset)) {
				switch( pullDirection){
				case 1:
					if( hasPrevious ) {
						// Going from reset state to release state
						headerLayout.pullToRelease();
						state = 1;
					}
					break;
				case 2:
					if( hasMore) {
						// Going from reset state to release state
						footerLayout.pullToRelease();
						state = 1;
					}
					break;
				}
				// Returns true even if the end is disabled; the view still follows the finger but
				// stays in state 0 showing the end-of-pages text.
				return true;
			} else if (state == 1 && loadingHeight >= Math.abs(offset)) {
				// Going from release state back to reset state
				state = 0;
				switch( pullDirection){
				case 1:
					if( hasPrevious) {
						headerLayout.releaseToPull();
					}
					break;
				case 2:
					if( hasMore) {
						footerLayout.releaseToPull();
					}
					break;
				}
				return true;
			}
		}
		handled = scrollY != offset;

		return handled;
	}
	
	private boolean canPullInCurrentMode(){
		boolean canPullIn = false;
		switch( mode){
		case 1:
			canPullIn = isReadyToPullDown();
			break;
		case 2:
			canPullIn = isReadyToPullUp();
			break;
		case 3:
			// Either end may start a pull; the direction is chosen later from the sign of the
			// drag.
			if( isReadyToPullUp() 
					|| isReadyToPullDown()) {
				canPullIn = true;
			}
			break;
		}

		return canPullIn;
	}
	
	public void setPullDirection( int direction){
		pullDirection = direction;
	}
	
	/**
	 * 设置分页状态
	 */
	public void setPageState( int pageNo, boolean hasPrevious, boolean hasMore) {
		
		// 更新前页状态
		this.hasPrevious = hasPrevious;
		if( this.hasPrevious) {
			headerLayout.showHeaderText();
		}else{
			headerLayout.showTextOnly( "已经是第一页");
		}
		
		// 更新后页状态
		this.hasMore = hasMore;
		if( this.hasMore) {
			footerLayout.showHeaderText();
		}else{
			footerLayout.showTextOnly( "已经是最后一页");
		}
	}

	protected void addContentView(Context context, T view) {
		addView( view, new LayoutParams (
					LayoutParams.FILL_PARENT, 
					0, 1.0f));
	}

	/**
	 * Sets the PullToRefresh Listener for this Widget. When this is set, the
	 * widget will automaticallyhandle scroll events and call the listener
	 * callback.
	 *
	 * @param listener
	 *            - Listener to be used when the Widget decides to trigger a
	 *            refresh.
	 */
	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
		
		// 没有设置就不显示
		if( listener == null){
			// INVISIBLE keeps their space, which the negative padding already hides, and stops the
			// labels drawing if a drag reveals them.
			headerLayout.setVisibility( View.INVISIBLE);
			footerLayout.setVisibility( View.INVISIBLE);
		}else{
			headerLayout.setVisibility( View.VISIBLE);
			footerLayout.setVisibility( View.VISIBLE);
		}
		
	}

	/**
	 * A flag which decides whether the widget should intercept all touch
	 * events while loading. The default value is true.
	 *
	 * @param enabled
	 *            - Flag to what status the widget should be in.
	 */
	public final void setInterceptWhileLoading(final boolean enabled) {
		interceptWhileLoading = enabled;
	}

	public final T getContentView() {
		return contentView;
	}

	/**
	 * 是否正在加载
	 *
	 */
	public final boolean isLoading() {
		return state == 2
				|| state == 3;
	}
	
	public RefreshListener getOnRefreshListener() {
		return refreshListener;
	}
	
	/**
	 * Resets the state and the loading views when the refresh operation
	 * has completed.
	 */
	public void onRefreshComplete() {
		// No-op in state 0, so a repeat call does not restart the scroll back to 0.
		if (state != 0) {
			state = 0;
			isPulling = false;
			if (headerLayout != null) {
				headerLayout.resetHeader();
			}
			if (footerLayout != null) {
				footerLayout.resetHeader();
			}
			smoothScrollTo(0);
		}
	}
	
	@Override
	public final boolean onInterceptTouchEvent(final MotionEvent event) {
		
		if ( !touchEnabled) {
			return false;
		}

		// While loading, every event is taken from the child unless
		// setInterceptWhileLoading(false) was called.
		if ( isLoading() 
				&& interceptWhileLoading) {
			return true;
		}

		final int action = event.getAction();

		if (action == MotionEvent.ACTION_CANCEL 
				|| action == MotionEvent.ACTION_UP) {
			isPulling = false;
			return false;
		}

		// Once a pull has started, every later non-DOWN event is taken from the child so the
		// content stops scrolling with the finger.
		if (action != MotionEvent.ACTION_DOWN 
				&& isPulling) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if ( canPullInCurrentMode() ) {
				// dy is measured from the DOWN position. Example: DOWN at y 200, MOVE to 215 with
				// x moved 3 and a touch slop of 8: 15 > 8 and 15 > 3, dy is positive and the top
				// is ready, so a downward pull starts with lastY 215.
				final float y = event.getY(), dy = y - lastY;
				final float yDiff = Math.abs(dy);
				final float xDiff = Math.abs(event.getX() - downX);

				if (yDiff > touchSlop 
						&& yDiff > xDiff) {
					// The 0.0001 boundary means a positive dy picks pull-down and anything else
					// pull-up; the slop test has already ruled out a near-zero dy.
					if ((1 == mode
							|| 3 == mode)
							&& dy >= 0.0001f 
							&& isReadyToPullDown()) {
						lastY = y;
						isPulling = true;
						if (3 == mode) {
							pullDirection = 1;
						}
					} else if ((2 == mode
							|| 3 == mode)
							&& dy <= 0.0001f 
							&& isReadyToPullUp()) {
						lastY = y;
						isPulling = true;
						if (3 == mode) {
							pullDirection = 2;
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_DOWN:
			if ( canPullInCurrentMode() ) {
				lastY = downY = event.getY();
				downX = event.getX();
				isPulling = false;
			}
			break;
		}

		return isPulling;
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		if ( !touchEnabled) {
			return false;
		}

		if ( isLoading()
				&& interceptWhileLoading) {
			return true;
		}
		
		// A DOWN touching a screen edge is left to others.
		if( event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0){
			return false;
		}

		switch ( event.getAction() ) {
		case MotionEvent.ACTION_MOVE:
			if (isPulling) {
				lastY = event.getY();
				applyPullOffset();
				return true;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// Returning true on DOWN keeps the following MOVE and UP events coming here when no
			// child consumed them.
			if ( canPullInCurrentMode() ) {
				lastY = downY = event.getY();
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (isPulling) {
				isPulling = false;

				// Only a release past the threshold with a listener starts loading, with the
				// callback chosen by the direction fixed when the pull began.
				if ( state == 1
						&& null != refreshListener) {
					setLoading( true);
					if (pullDirection == 1) {
						refreshListener.onRefresh();
					} else {
						refreshListener.onLoadMore();
					}
				} else {
					// Fling back to position 0 ready
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}

		return false;
	}
	
	protected abstract boolean isReadyToPullDown();
	
	protected abstract boolean isReadyToPullUp();
	
	protected abstract T createContentView(Context context, AttributeSet attrs);
	

	/**
	 * Smooth Scroll to position.
	 *
	 * @param scrollValue
	 *            - Position to scroll to
	 */
	protected final void smoothScrollTo( final int scrollValue) {
		if (smoothScroller != null) {
			smoothScroller.cancel();
		}

		// Any running animation is cancelled first so two never fight over the scroll; none is
		// started if already at the target.
		if ( getScrollY() != scrollValue) {
			smoothScroller = new SmoothScrollRunnable( this, handler, getScrollY(), scrollValue );
			handler.post( smoothScroller);
		}
	}

	public final void scrollToOffset(int value) {
		scrollTo( 0, value);
	}
	
	public final void startRefreshing(boolean withAnimation) {
		// setLoading sets state 2, which is then overwritten with 3 so a refresh started by code
		// is told apart from one started by a gesture.
		if ( !isLoading()) {
			setLoading( withAnimation);
			state = 3;
		}
	}
	/**
	 * Switches the loading views to the refreshing state and, if requested,
	 * scrolls so that the loading view is shown.
	 */
	protected void setLoading( boolean animate) {
		
		// Set the state to loading
		state = 2;
		
		if( headerLayout != null){
			headerLayout.showRefreshing();
		}
		if( footerLayout != null){
			footerLayout.showRefreshing();
		}
		
		if( animate){
			// Direction 1 scrolls to -loadingHeight to show the header; any other value, including
			// the initial 0 before any pull, scrolls to +loadingHeight and shows the footer.
			final int newScrollValue = pullDirection == 1 ? 
					-loadingHeight : loadingHeight;
			smoothScrollTo( newScrollValue);
		}
	}
}
