/*
 * Shows two-sided bond quotes in four tabs (gz, gk, fgk, yp), each with its own pull-to-load list,
 * date footer and request parameter map. renderContentView builds the views, seeds every map with
 * start 0, length 15 and send true, and calls sendRequests, which queues one request per map still
 * marked for sending. Replies go to a BiQuoteResponseHandler, and the list pull and title-bar
 * refresh go to their own listener objects. buildTableData turns server rows into table JSON, and
 * renderResult shows that JSON in one tab. The static methods at the end expose the per-tab views
 * and maps, and these private steps, by tab index. The maps' send flags and the inherited
 * resetPaging flag form the state shared by all four tabs.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BiQuoteRefreshListener;
import unnamed.BiQuoteResponseHandler;
import unnamed.BiQuoteSendClickListener;
import unnamed.BondsNaviBar;
import unnamed.EmptyView;
import unnamed.QuoteUtils;
import unnamed.RefreshListener;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;
import unnamed.TableAdapter;

public class BiQuoteListActivity extends BaseActivity {

	private Activity hostActivity;
	
	private BondsTabView tabView;
	private PullHListView listGz,listGk,listFgk,listYp;
	private View footerGz,footerGk,footerFgk,footerYp;
	
	private RefreshListener pullRefreshListener=new BiQuoteRefreshListener(this);
	private final String listUrl="biQuote/biQuoteList.action";
	
	private final String[] headTitles=new String[]{"期限","名称","报买收益率","报买价格","报卖收益率","报卖价格"};
	private final String[] headKeys=new String[]{"type","name","bidYield","bidPrice","askYield","askPrice"};
	/**
	 * Only indices 0 to 3 of tabTitles and categoryCodes get tabs in renderContentView.
	 */
	private final String[] tabTitles=new String[]{"国债","国开债","非国开债","央票","1年短融","3年中票","铁道债"};
	private final String[] categoryCodes=new String[]{"gz","gk","fgk","yp","1dr","3zp","5zp","tdz"};
	private HashMap<String, String> paramsGz,paramsGk,paramsFgk,paramsYp;
	
	/**
	 * A blank value becomes "--", and then a suffix is added by column key: bidYield "2.85"
	 * becomes "2.85|O" and name becomes "...|B". "type" and unknown keys get no suffix.
	 */
	private String formatValue(String key,String str){
		if(TextUtils.isEmpty(str)){
			str="--";
		}
	
		if(!key.equalsIgnoreCase("type")){
			if(key.equalsIgnoreCase("name")){
				str=str+"|B";
			}else if(key.equalsIgnoreCase("bidYield")){
				str=str+"|O";
			}else if(key.equalsIgnoreCase("bidPrice")){
				str=str+"|B";
			}else if(key.equalsIgnoreCase("askYield")){
				str=str+"|O";
			}else if(key.equalsIgnoreCase("askPrice")){
				str=str+"|B";
			}else if(key.equalsIgnoreCase("dealYield")){
				str=str+"|O";
			}else if(key.equalsIgnoreCase("dealPrice")){
				str=str+"|B";
			}
		}
		return str;
	}
		
	/**
	 * Builds one row per item, with cells in headKeys order. latestTime keeps the latest "created"
	 * time seen, chosen by QuoteUtils.getLaterTime. If a JSONException occurs, the partly filled
	 * object is returned.
	 */
	private JSONObject buildTableData(JSONArray datas,String path){
		JSONObject jo=new JSONObject();
		
		final String[] heads= headTitles;
		final String[] headCodes=headKeys;
		try {
		JSONArray rows=new JSONArray();
		String latestTime="";
		for (int i = 0; i < datas.length(); i++) {
			JSONArray row=new JSONArray();
			JSONObject item=datas.getJSONObject(i);
			for(int j=0;j<heads.length;j++){
				String key=headCodes[j];
				// A null field shows as an empty cell.
				if(!item.isNull(key)){
					String value=(String)item.get(key);
					value=formatValue(key,value);
					row.put(value);
				}else{
					// A JSON null goes through formatValue as "", so the cell shows "--" plus the
					// column's suffix, such as "--|O".
					row.put(formatValue(key,""));
				}
			}
			if(!item.isNull("created")){
				String created=(String)item.get("created");
				// Pattern for parsing the "created" strings.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				latestTime=QuoteUtils.getLaterTime(latestTime, created,sdf);
			}
			rows.put(row);
		}
		
		
		// renderResult casts this value back to String[], so it has to stay the array object
		// itself.
		jo.put("heads", heads);
		jo.put("contentDatas", rows);
		jo.put("date", latestTime);
		jo.put("multipages", false);
		// renderResult reads this back and passes it to setColumnWidths on the list and on the
		// adapter.
		jo.put("lvWidth", 50);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	private ResultHandler responseCallback=new BiQuoteResponseHandler(this,this);
	/**
	 * Each map whose send flag is "true" becomes one request URL, listUrl plus "?" plus getParams,
	 * so the query also carries send=true and page. The flag is then set to "false", so a second
	 * call sends nothing new. The maps must already be seeded, or get("send") returns null and the
	 * call fails. The loading dialog is shown once if any request went out.
	 */
	private void sendRequests() {

		boolean send=false;
		if(paramsGz.get("send").equalsIgnoreCase("true")){
			String url=listUrl+"?"+getParams(paramsGz);
			RequestDispatcher.getInstance().enqueueRequest(url, responseCallback);
			paramsGz.put("send","false");
			send=true;
		}
		if(paramsGk.get("send").equalsIgnoreCase("true")){
			String url=listUrl+"?"+getParams(paramsGk);
			RequestDispatcher.getInstance().enqueueRequest(url, responseCallback);
			paramsGk.put("send","false");
			send=true;
		}
		if(paramsFgk.get("send").equalsIgnoreCase("true")){
			String url=listUrl+"?"+getParams(paramsFgk);
			RequestDispatcher.getInstance().enqueueRequest(url, responseCallback);
			paramsFgk.put("send","false");
			send=true;
		}
		if(paramsYp.get("send").equalsIgnoreCase("true")){
			String url=listUrl+"?"+getParams(paramsYp);
			RequestDispatcher.getInstance().enqueueRequest(url, responseCallback);
			paramsYp.put("send","false");
			send=true;
		}
		if(send){
			showProgressDialog();
		}
	}
	
	View.OnClickListener refreshListener=new BiQuoteSendClickListener(this);
	
	/**
	 * Hides the footer first. A null result or one with no rows returns early and leaves
	 * resetPaging untouched. Otherwise it sets the columns, titles and date footer, then creates
	 * the adapter or replaces or appends its rows.
	 */
	private void renderResult(HashMap<String, String> params, PullHListView listView, View footer,Activity host,JSONObject dataObj) {

		footer.setVisibility(View.GONE);
		String currentPage=params.get("page");
		if(dataObj==null){
			// Only a load without page=true shows the empty-result message in place of the rows.
			// dealParamsMap sets page=true, so paging and refresh never stack extra empty views.
			if(currentPage==null||!currentPage.equalsIgnoreCase("true")){
				EmptyView emView=new EmptyView(host);
				emView.setMessage("很抱歉，没有符合您筛选条件的债券");
				listView.setAdapter(emView);
			}
			return;
		}
		String[] heads = headTitles;
		// Falls back to headTitles if "heads" cannot be read.
		try {
			heads = (String[])dataObj.get("heads");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		int lvWidth=JsonUtils.getInt(dataObj, "lvWidth");
		
		JSONArray contentDatas = JsonUtils.getArray(dataObj, "contentDatas");
		String date=JsonUtils.getStr(dataObj, "date");
		if(contentDatas==null||contentDatas.length()==0){
			if(currentPage==null||!currentPage.equalsIgnoreCase("true")){
				EmptyView emView=new EmptyView(host);
				emView.setMessage("很抱歉，没有符合您筛选条件的债券");
				listView.setAdapter(emView);
			}
			return;
		}
		listView.setColumnWidth(120);
		listView.setColumnWidths(lvWidth,3);

		listView.setTitles(heads);
		
		if(TextUtils.isEmpty(date)){
			footer.setVisibility(View.GONE);
		}else{
			((TextView)footer.findViewById(R.id. table_date)).setText(date);
			footer.setVisibility(View.VISIBLE);
		}
		listView.refresh();
		TableAdapter adapter = null;
		// After an empty result the adapter may be an EmptyView. The cast then throws, the
		// exception is ignored, and a new TableAdapter replaces the EmptyView.
		try{
			adapter = (TableAdapter)listView.getAdapter();
		}
		catch(Exception e){
			
		}
		
		if(adapter == null){
			adapter = new TableAdapter(host);
			int headCount=heads.length;
			adapter.setDataWithRows(contentDatas,headCount);
			listView.setAdapter(adapter);
		}
		else{
			String isUpdate=params.get("isUpdate");
			// Rows are replaced after a first-page load or refresh from dealParamsMap, or when
			// isUpdate is "true". Otherwise the next page is appended.
			if(resetPaging||"true".equalsIgnoreCase(isUpdate)){
				adapter.setData(contentDatas);
			}else{
				adapter.appendData(contentDatas);
			}
			adapter.notifyDataSetChanged();
		}
		adapter.setFirstColumnWidth(120);
		adapter.setColumnWidths(lvWidth,3);


		// Sets the load-more state. A plain page shorter than 15 rows passes false as the third
		// argument. After a reset, the row count is compared with the requested length, so asking
		// for 45 and getting 40 also passes false. resetPaging is one flag for all four tabs, and
		// it is cleared here.
		int dataLength=contentDatas.length();
		if(!resetPaging){
			if(dataLength<15){
				listView.setRefreshState(1,true, false);
			}else{
				listView.setRefreshState(1,true, true);
			}
		}else{
			resetPaging=false;
			String lengthStr=params.get("length");
			int lengthI=Integer.valueOf(lengthStr).intValue();
			if(dataLength<lengthI){
				listView.setRefreshState(1,true, false);
			}else{
				listView.setRefreshState(1,true, true);
			}
		}
	
		
	}
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject dataObj) {
		// One LayoutParams object is shared by the tab view and all four lists.
		hostActivity=this;
		BaseLayout baseLayout = new BaseLayout(this);
		setContentView(baseLayout);
		BondsNaviBar naviBar = new BondsNaviBar(this);
		naviBar.setTitle("双边报价");
		naviBar.setRightButton("images/icons/refresh", refreshListener);
		getHeader().addView(naviBar);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tabView=new BondsTabView(this);
		tabView.setLayoutParams(params);
		baseLayout.getContent().addView(tabView);
		listGz= new PullHListView(this);
		listGz.setLayoutParams(params);
		listGz.setRefreshCallback(pullRefreshListener);
		// Each list gets its own footer; renderResult writes the latest quote time into
		// table_date.
		footerGz=View.inflate(this, R.layout.table_footer, null);
		listGz.addListFooter(footerGz);
		listGk= new PullHListView(this);
		listGk.setLayoutParams(params);
		listGk.setRefreshCallback(pullRefreshListener);
		footerGk=View.inflate(this, R.layout.table_footer, null);
		listGk.addListFooter(footerGk);
		listFgk= new PullHListView(this);
		listFgk.setLayoutParams(params);
		listFgk.setRefreshCallback(pullRefreshListener);
		footerFgk=View.inflate(this, R.layout.table_footer, null);
		listFgk.addListFooter(footerFgk);
		listYp= new PullHListView(this);
		listYp.setLayoutParams(params);
		listYp.setRefreshCallback(pullRefreshListener);
		footerYp=View.inflate(this, R.layout.table_footer, null);
		listYp.addListFooter(footerYp);
		
		tabView.addTab(tabTitles[0], categoryCodes[0],0, listGz);
		tabView.addTab(tabTitles[1], categoryCodes[1],1, listGk);
		tabView.addTab(tabTitles[2], categoryCodes[2],2, listFgk);
		tabView.addTab(tabTitles[3], categoryCodes[3],3, listYp);

		// send starts as "true", so the sendRequests call below fetches all four tabs at once.
		paramsGz = new HashMap<String, String>();
		paramsGz.put("category", categoryCodes[0]);
		paramsGz.put("start", String.valueOf(0));
		paramsGz.put("length", String.valueOf(15));
		paramsGz.put("send", "true");
		
		paramsGk = new HashMap<String, String>();
		paramsGk.put("category", categoryCodes[1]);
		paramsGk.put("start", String.valueOf(0));
		paramsGk.put("length", String.valueOf(15));
		paramsGk.put("send", "true");
	
		paramsFgk = new HashMap<String, String>();
		paramsFgk.put("category", categoryCodes[2]);
		paramsFgk.put("start", String.valueOf(0));
		paramsFgk.put("length", String.valueOf(15));
		paramsFgk.put("send", "true");

		paramsYp = new HashMap<String, String>();
		paramsYp.put("category", categoryCodes[3]);
		paramsYp.put("start", String.valueOf(0));
		paramsYp.put("length", String.valueOf(15));
		paramsYp.put("send", "true");

		sendRequests();
	
	}

	public static BondsTabView getTabView(BiQuoteListActivity activity) {
		return activity.tabView;
	}

	public static Activity getHostActivity(BiQuoteListActivity activity) {
		return activity.hostActivity;
	}

	/** The category code of tab 0-3 (gz, gk, fgk, yp). */
	public static String getCategoryCode(BiQuoteListActivity activity, int tab) {
		return activity.categoryCodes[tab];
	}

	/**
	 * Any tab index other than 0, 1 or 2, including a negative one, maps to the yp tab.
	 * getListView and getFooter below follow the same rule.
	 */
	public static HashMap<String, String> getParams(BiQuoteListActivity activity, int tab) {
		switch (tab) {
		case 0:
			return activity.paramsGz;
		case 1:
			return activity.paramsGk;
		case 2:
			return activity.paramsFgk;
		default:
			return activity.paramsYp;
		}
	}

	public static PullHListView getListView(BiQuoteListActivity activity, int tab) {
		switch (tab) {
		case 0:
			return activity.listGz;
		case 1:
			return activity.listGk;
		case 2:
			return activity.listFgk;
		default:
			return activity.listYp;
		}
	}

	public static View getFooter(BiQuoteListActivity activity, int tab) {
		switch (tab) {
		case 0:
			return activity.footerGz;
		case 1:
			return activity.footerGk;
		case 2:
			return activity.footerFgk;
		default:
			return activity.footerYp;
		}
	}

	/**
	 * path is passed through unchanged.
	 */
	public static JSONObject buildTableDataFor(BiQuoteListActivity activity, JSONArray datas, String path) {
		return activity.buildTableData(datas, path);
	}

	public static void renderResultFor(BiQuoteListActivity activity, HashMap<String, String> params, PullHListView listView,
			View footer, Activity host, JSONObject dataObj) {
		activity.renderResult(params, listView, footer, host, dataObj);
	}

	public static void sendRequestsFor(BiQuoteListActivity activity) {
		activity.sendRequests();
	}

}
