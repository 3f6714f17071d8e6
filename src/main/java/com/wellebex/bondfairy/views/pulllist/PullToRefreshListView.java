/*
 * Concrete pull-to-refresh wrapper around a PullListView: the superclass constructor asks it for
 * the list, and this class adds adapter, click and page-state helpers that forward to that list.
 * Both constructors turn off touch interception while loading, so the list can still be scrolled
 * during a refresh, and install an internal scroll listener built with this view.
 */
package com.wellebex.bondfairy.views.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellebex.bondfairy.dhzq.R;

import unnamed.EmptyView;
import unnamed.ListScrollListener;
import unnamed.PullListView;

/**
 * 带有下拉刷新功能的列表
 *
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase {

	/**
	 * Assigned in createListView while the superclass constructor runs; with no initializer, it
	 * keeps that value afterward.
	 */
	ListView listView;
	Context context;
	
	@Override
	protected View createContentView( Context context, AttributeSet attrs) {
		return createListView( context, attrs);
	}
	
	/**
	 * Instantiates a new pull to refresh list view.
	 *
	 * context
	 *            the context
	 */
	public PullToRefreshListView( Context context) {
		super( context);
		this.context = context;
		setInterceptWhileLoading(false);
		setOnScrollListener( internalScrollListener);
	}

	/**
	 * Instantiates a new pull to refresh list view.
	 *
	 * context
	 *            the context
	 */
	public PullToRefreshListView( Context context, AttributeSet attrs) {
		super( context, attrs);
		this.context = context;
		setInterceptWhileLoading(false);
		setOnScrollListener( internalScrollListener);
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		// The list gets android.R.id.list and the list_line divider, 1 pixel high; setAdapter may
		// later change the divider.
		listView = new PullListView( this, context, attrs);
		
		listView.setId( android.R.id.list);
		listView.setDividerHeight(1);
		listView.setDivider( context.getResources().getDrawable( R.drawable.list_line));
		
		return listView;
	}
	
	/**
	 * This initializer runs after super returns and before the constructor body, so it is non-null
	 * when the constructors register it.
	 */
	protected AbsListView.OnScrollListener internalScrollListener = new ListScrollListener( this);

	public void setOnItemClickListener( AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener( listener);
	}
	
	public void setAdapter( ListAdapter adapter){
		// EmptyView adapters get no divider; any other adapter restores the 1-pixel list_line
		// divider, because an earlier EmptyView adapter may have removed it.
		if( adapter instanceof EmptyView) {
			listView.setDivider( null);
		}else {
			listView.setDividerHeight(1);
			listView.setDivider( context.getResources().getDrawable( R.drawable.list_line));
		}
		
		listView.setAdapter( adapter);
	}
	
	/**
	 * 
	 * @param pageNo
	 * @param hasPrevious
	 * @param hasMore
	 */
	public void updatePageState( int pageNo, boolean hasPrevious, boolean hasMore) {
		setPageState( pageNo, hasPrevious, hasMore);
	}
	
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo(){
		// Returns the inner list's menu info rather than this layout's own, so a context menu
		// raised for this view gets what PullListView reports.
		return ( (PullListView)	getContentView()). getContextMenuInfo();
	}
	
	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}

}
