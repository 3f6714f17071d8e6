/*
 * Routes replies to the news list requests back to NewsListFragment. The item number in the
 * request URL picks which tab's parameters and list get the result, and any other item goes to the
 * company list. A failure ends the visible tab's pull refresh, marks the fragment to resend on the
 * next gesture, and passes null data so the list can show its empty view. A success passes the
 * returned array.
 */
package unnamed;

class NewsListCallback extends ResultHandler {
	final NewsListFragment fragment;
	
	NewsListCallback(NewsListFragment fragment, Object owner) {
		super(owner);
		this.fragment = fragment;
	}
	
	@Override
	public void onResponse(ErrorResponse response) {
		fragment.progressDialog.dismiss();
		/**请求出错,结束刷新*/
		int tabKey = fragment.tabView.getCurrentPage();
		
		/**标记下一次刷新或请求更多数据时按原参数重试*/
		fragment.reloadPending = true;
		
		// This switch acts on the tab on show, while the URL check below finds the tab the failed
		// request was for, and the two can differ.
		switch(tabKey) {
			case 0:
				fragment.bondNewsList.postRefreshComplete();
				break;
			case 1:
				fragment.macroNewsList.postRefreshComplete();
				break;
			case 2:
				fragment.commentNewsList.postRefreshComplete();
				break;
			case 3:
				fragment.companyNewsList.postRefreshComplete();
				break;
		}
		
		String url = response.getUrl();
		
		if(url.contains("item=8")) {
			fragment.showNewsList(fragment.bondParams, fragment.bondNewsList, fragment.context, null);
		} else if(url.contains("item=10")) {
			fragment.showNewsList(fragment.macroParams, fragment.macroNewsList, fragment.context, null);
		} else if(url.contains("item=9")) {
			fragment.showNewsList(fragment.commentParams, fragment.commentNewsList, fragment.context, null);
		} else {
			fragment.showNewsList(fragment.companyParams, fragment.companyNewsList, fragment.context, null);
		}
	}
	
	@Override
	public void onSuccess(LoginResponse response) {
		
		// With dataLoaded set, onCreateView no longer builds the tabs or sends the first requests.
		fragment.dataLoaded = true;
		
		fragment.progressDialog.dismiss();
		String url = response.getUrl();
		
		//处理url前先判断是否该链接的返回结果
		if(url.contains("item=8")) {
			fragment.showNewsList(fragment.bondParams, fragment.bondNewsList, 
					fragment.context, fragment.unwrapArray(response.getData()));
		} else if(url.contains("item=10")) {
			fragment.showNewsList(fragment.macroParams, fragment.macroNewsList, 
					fragment.context, fragment.unwrapArray(response.getData()));
		} else if(url.contains("item=9")) {
			fragment.showNewsList(fragment.commentParams, fragment.commentNewsList, 
					fragment.context, fragment.unwrapArray(response.getData()));
		} else {
			fragment.showNewsList(fragment.companyParams, fragment.companyNewsList, 
					fragment.context, fragment.unwrapArray(response.getData()));
		}
	}
}
