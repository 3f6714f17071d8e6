/*
 * Shows four news tabs, each a pull-to-refresh list with its own map of request parameters: item,
 * pageindex, length, send and page. onCreateView builds the tabs and maps once and calls
 * sendPendingRequests. That method turns every map whose send is "true" into a query on the list
 * URL and clears send. NewsRefreshListener adjusts the current tab's map through updatePageParams
 * before sending, and NewsListCallback hands each reply to showNewsList, which fills, replaces or
 * appends to the matching list's adapter. The refreshing and reloadPending flags are shared by all
 * four tabs.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.NaviBarTabActivity;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.pulllist.PullToRefreshListView;
import com.wellebex.hybrid.app.Fragment;

import java.util.HashMap;

import org.json.JSONArray;

public class NewsListFragment extends Fragment {
	
	/**布局*/
	private LinearLayout rootLayout;
	/**
	 * Kept across onCreateView calls so that a recreated view reuses the tabs and lists already
	 * built instead of inflating new ones.
	 */
	private View contentView;
	
	/**上下文*/
	Context context;
	
	/**列表顶部tab*/
	BondsTabView tabView;
	
	/**债券动态列表*/
	PullToRefreshListView bondNewsList;
	
	/**宏观经济列表*/
	PullToRefreshListView macroNewsList;
	
	/**财经时评列表*/
	PullToRefreshListView commentNewsList;
	
	/**公司资讯列表*/
	PullToRefreshListView companyNewsList; 
	
	/**请求参数*/
	HashMap<String, String> bondParams;
	HashMap<String, String> macroParams;
	HashMap<String, String> commentParams;
	HashMap<String, String> companyParams;
	
	/**
	 * Shown only by sendPendingRequests for loads without a page key, and dismissed by
	 * NewsListCallback on either outcome.
	 */
	ProgressDialog progressDialog;
	
	/**网络请求url*/
	private final String listUrl = "info/listInfo.action";
	
	/**刷新模式*/
	final int REFRESH_MODE = 0;
	/**
	 * updatePageParams treats any type other than LOAD_MORE_MODE as a refresh.
	 */
	final int LOAD_MORE_MODE = 1;
	
	/**是否正在刷新,刷新和加载更多翻页参数的更新方式不同*/
	boolean refreshing = false;
	
	/**请求出错后标记,下一次刷新或加载更多时按原参数重新发送请求*/
	boolean reloadPending = false;
	
	boolean dataLoaded = false;
	
	/**请求回调*/
	private ResultHandler responseCallback = new NewsListCallback(this, this);
	
	/**条目点击*/
	AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);
	
	/**刷新事件*/
	private RefreshListener refreshListener = new NewsRefreshListener(this);
	
	/**
	 * Returns its argument unchanged; every reply array from the callback passes through it.
	 */
	final JSONArray unwrapArray(JSONArray array) {
		return array;
	}
	
	/**
	 * Each map is joined into key=value pairs in HashMap order, separated by &, with the last &
	 * cut off. send is still "true" while the query is built, so it goes out with the request, and
	 * is set to "false" afterwards so the same map is not sent again on the next call. The
	 * progress dialog shows only when a sent map has no page key, which holds until that tab's
	 * first refresh or load-more.
	 */
	final void sendPendingRequests() {
		boolean showProgress = false;
		//发送所有标记为待发送的请求
		String url = "";
		if(bondParams.get("send").equalsIgnoreCase("true")) {
			for(String key : bondParams.keySet()) {
				url = url + key + "=" + bondParams.get(key) + "&";
			}
			url = url.substring(0, url.length()-1);
			RequestDispatcher.getInstance().enqueueRequest(listUrl + "?" + url, responseCallback);
			
			bondParams.put("send", "false");
			String needLoading = bondParams.get("page");
			
			if(needLoading == null)
				showProgress = true;
			
		} 
		
		if(macroParams.get("send").equalsIgnoreCase("true")) {
			url = "";
			for(String key : macroParams.keySet()) {
				url = url + key + "=" + macroParams.get(key) + "&";
			}
			url = url.substring(0, url.length()-1);
			RequestDispatcher.getInstance().enqueueRequest(listUrl + "?" + url, responseCallback);
			
			macroParams.put("send", "false");
			String needLoading = macroParams.get("page");
			
			if(needLoading == null)
				showProgress = true;
			
		}
		
		if(commentParams.get("send").equalsIgnoreCase("true")) {
			url = "";
			for(String key : commentParams.keySet()) {
				url = url + key + "=" + commentParams.get(key) + "&";
			}
			url = url.substring(0, url.length()-1);
			RequestDispatcher.getInstance().enqueueRequest(listUrl + "?" + url, responseCallback);
			
			commentParams.put("send", "false");
			String needLoading = commentParams.get("page");
			
			if(needLoading == null)
				showProgress = true;
			
		}
		
		if(companyParams.get("send").equalsIgnoreCase("true")) {
			url = "";
			for(String key : companyParams.keySet()) {
				url = url + key + "=" + companyParams.get(key) + "&";
			}
			url = url.substring(0, url.length()-1);
			RequestDispatcher.getInstance().enqueueRequest(listUrl + "?" + url, responseCallback);
			
			companyParams.put("send", "false");
			String needLoading = companyParams.get("page");
			
			if(needLoading == null)
				showProgress = true;
			
		}
		
		if(showProgress) {
			progressDialog.show();
		}
	}
	
	/**
	 * A null array leaves the rows as they are, as does an empty array while the list has no
	 * adapter. In that case, unless the map's page is "true", the list gets an empty view.
	 * Otherwise the first data creates the adapter, and later data replaces the rows on a refresh
	 * or is appended on a load-more. updatePageState gets false as its last argument when fewer
	 * rows came than asked for. That means fewer than 15 after a load-more, or below the map's
	 * length after a refresh, such as 30 rows against length 45.
	 */
	final void showNewsList(HashMap<String, String> map, PullToRefreshListView listView, 
			Context context, JSONArray jsonData) {
		
		listView.postRefreshComplete();
		NewsListAdapter adapter = null;
		try {
			// If the list's adapter is not a NewsListAdapter, the ClassCastException is swallowed
			// and adapter stays null, so new data builds a fresh adapter.
			adapter = (NewsListAdapter)listView.getAdapter();
		}catch(Exception e) {
		}
		
		String page = map.get("page");
		
		if(jsonData != null && (jsonData.length() != 0 || adapter != null)) {
			/**adapter为空时新建,否则按刷新或加载更多更新数据*/
			if(adapter == null) {
				adapter = new NewsListAdapter(context);
				adapter.setData(jsonData);
				listView.setAdapter(adapter);
			} else {
				if(refreshing) {
					adapter.setData(jsonData);
				} else {
					adapter.appendData(jsonData);
				}
				adapter.notifyDataSetChanged();
			}
			
			int length = jsonData.length();
			
			if(!refreshing) {
				if(length < 15) {
					listView.updatePageState(1, true, false);
				} else {
					listView.updatePageState(1, true, true);
				}
				
			} else {
				// refreshing is cleared only by a reply that carries data, so it stays set after a
				// refresh that failed or came back empty.
				refreshing = false;
				if(length < Integer.valueOf(map.get("length")).intValue()) {
					listView.updatePageState(1, true, false);
				} else {
					listView.updatePageState(1, true, true);
				}
			}
		} else if(page == null || !page.equalsIgnoreCase("true")) {
			EmptyView emptyView = new EmptyView(context);
			emptyView.setMessage("很抱歉，没有相应的新闻资讯");
			
			listView.setEmptyView(emptyView);
		}
		
	}
	
	/**
	 * page becomes "true" on every call, so later sends of this map skip the progress dialog and a
	 * later empty reply sets no empty view. A pending retry only sets send and keeps pageindex and
	 * length, so the failed query is repeated unchanged.
	 */
	public void updatePageParams(HashMap<String, String> map, int type) {
		map.put("page", "true");
		if(reloadPending) {
			map.put("send", "true");
			reloadPending = false;
		} else if(type == LOAD_MORE_MODE) {
			map.put("send", "true");
			
			// A refresh may have enlarged length. Loading more then continues at the page after
			// length/15 with length 15. Otherwise pageindex 3 becomes 4.
			if(Integer.valueOf(map.get("length")).intValue() != 15) {
				map.put("pageindex", String.valueOf(Integer.valueOf(map.get("length")).intValue()/15+1));
				map.put("length", String.valueOf(15));
			} else {
				//累加页数
				map.put("pageindex", String.valueOf(Integer.valueOf(map.get("pageindex")).intValue()+1));
			}
				
		} else {
			map.put("send", "true");
			// For example, pageindex 3 and length 15 become length "45" and pageindex "1". A
			// refresh seen with length not 15 only sets send.
			if(Integer.valueOf(map.get("length")).intValue() == 15) {
				//刷新时,pageindex回退到1,length按已拉取的值重新请求
				map.put("length", String.valueOf(Integer.valueOf(map.get("pageindex")).intValue()*15));		

				//刷新是重置为1
				map.put("pageindex", String.valueOf(1));
			}
				
			
		} 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must be a NaviBarTabActivity, or this cast throws.
		BondsNaviBar naviBar = ((NaviBarTabActivity)getActivity()).getNaviBar();
		naviBar.setTitle("新闻资讯");
		naviBar.getRightNaviButton().setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		rootLayout = new LinearLayout(inflater.getContext());
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		context = rootLayout.getContext();
		
		// The dialog, views and parameter maps are built only on the first creation; later calls
		// reuse contentView and send nothing.
		if(contentView == null && !dataLoaded) {
			contentView = View.inflate(context, R.layout.news_list, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(lp);
			progressDialog = new ProgressDialog(context, R.style.LoadingDialog);
			progressDialog.setMessage("加载数据,请稍候……");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			
			
			tabView = (BondsTabView)contentView.findViewById(R.id.tabview);
			tabView.setLayoutParams(lp);
			
			/**设置tab listview*/
			//tab 1 listview
			bondNewsList = new PullToRefreshListView(context);
			bondNewsList.setLayoutParams(lp);
			bondNewsList.setOnItemClickListener(itemClickListener);
			bondNewsList.setOnRefreshListener(refreshListener);
			
			//tab 2 listview
			macroNewsList = new PullToRefreshListView(context);
			macroNewsList.setLayoutParams(lp);
			macroNewsList.setOnItemClickListener(itemClickListener);
			macroNewsList.setOnRefreshListener(refreshListener);
			
			//tab 3 listview
			commentNewsList = new PullToRefreshListView(context);
			commentNewsList.setLayoutParams(lp);
			commentNewsList.setOnItemClickListener(itemClickListener);
			commentNewsList.setOnRefreshListener(refreshListener);
			
			//tab 4 listview
			companyNewsList = new PullToRefreshListView(context);
			companyNewsList.setLayoutParams(lp);
			companyNewsList.setOnItemClickListener(itemClickListener);
			companyNewsList.setOnRefreshListener(refreshListener);
			
			// Each tab's second argument equals the item value of its parameter map, and its index
			// matches the page numbers that the listeners and the callback switch on.
			tabView.addTab("债券动态", "8", 0, bondNewsList);
			tabView.addTab("宏观经济", "10", 1, macroNewsList);
			tabView.addTab("财经时评", "9", 2, commentNewsList);
			tabView.addTab("公司资讯", "11", 3, companyNewsList);
			tabView.setFlipperEnabled(true);
			
			
			/**初始化各自的请求参数*/
			bondParams = new HashMap<String, String>();
			bondParams.put("item", "8");
			bondParams.put("pageindex", String.valueOf(1));
			bondParams.put("length", String.valueOf(15));
			bondParams.put("send", "true");
			
			macroParams = new HashMap<String, String>();
			macroParams.put("item", "10");
			macroParams.put("pageindex", String.valueOf(1));
			macroParams.put("length", String.valueOf(15));
			macroParams.put("send", "true");
			
			commentParams = new HashMap<String, String>();
			commentParams.put("item", "9");
			commentParams.put("pageindex", String.valueOf(1));
			commentParams.put("length", String.valueOf(15));
			commentParams.put("send", "true");
			
			companyParams = new HashMap<String, String>();
			companyParams.put("item", "11");
			companyParams.put("pageindex", String.valueOf(1));
			companyParams.put("length", String.valueOf(15));
			companyParams.put("send", "true");
			
			sendPendingRequests();
		} 
			
		rootLayout.addView(contentView);
		return rootLayout;
	}
	
	@Override
	/**移除根布局中的内容view*/
	public void onDestroyView() {
		// Detaching contentView lets the next onCreateView add the same view to a new root,
		// because a view that still has a parent can't be added again.
		rootLayout.removeAllViews();
		super.onDestroyView();
	}
}
