/*
 * Shows a paged table of bond deals filtered by four spinners: bond category, remaining maturity,
 * issuer rating and new-bond flag. The spinners' defaults seed queryParams, and requestDeals sends
 * it to the latest or previous-deals URL depending on page_down, then clears send. dealParamsMap
 * rebuilds the paging keys for a forced send, the next page or a refresh. buildTableJson turns
 * response rows into table JSON, picks the settlement-style columns when the dataset flag isPay is
 * "true", and adds each row to dealCache. renderDealTable loads that JSON into a TableAdapter,
 * replacing rows on a refresh and appending them on a page load. It then sets whether further
 * pages may load. The inherited flags forceSend and resetPaging link these steps.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DealFilterClickListener;
import unnamed.ResultHandler;
import unnamed.RequestDispatcher;
import unnamed.QuoteUtils;
import unnamed.BondsNaviBar;
import unnamed.SpinnerView;
import unnamed.EmptyView;
import unnamed.RefreshListener;
import unnamed.TableAdapter;
import unnamed.DealListResponseHandler;
import unnamed.DealListSendListener;
import unnamed.DealListPageListener;

/**
 * 成交列表页
 * 
 */
public class DealListActivity extends BaseActivity {
	private Activity activity;
	private PullHListView listView;
	private HashMap<String, String> queryParams;
	/**
	 * Every row received since the last reset; its last row's id drives the next-page request and
	 * its size drives a refresh.
	 */
	private JSONArray dealCache;
	private String latestUrl = "deal/newLatestDeal.action";
	private String previousUrl = "deal/newPreviousDeal.action";
	/** category债券类别, rank主体评级, maturity剩余期限，isNewBond是否新券 */
	private String[] paramKeys = new String[] { "category", "rank", "maturity", "isNewBond" };
	/** 债券类别 */
	private String[] categoryNames = new String[] { "债券类别", "国债", "金融债", "PPN", "央行票据", "短期融资券",
			"中期票据", "企债", "SCP", "次级债", "公司债" };
	/**
	 * Index-aligned with categoryNames; entry 0 is the spinner's title and maps to "", which is
	 * also the default in queryParams.
	 */
	private String[] categoryValues = new String[] { "", "gz", "jrz", "ppn", "yp", "dr", "zp",
			"qyz", "scp", "cjz", "gsz" };
	/** 主体评级 */
	private String[] ratingNames = new String[] { "主体评级", "AAA", "AA+", "AA", "AA-", "A+", "A",
			"A-" };
	private String[] ratingValues = new String[] { "", "AAA", "AA+", "AA", "AA-", "A+", "A", "A-" };
	/** 剩余期限 */
	private String[] maturityNames = new String[] { "剩余期限", "1年(含)以下", "1-3年(含)", "3-5年(含)",
			"5-7年(含)", "7-10年(含)", "10年以上" };
	/**
	 * Index-aligned with maturityNames; "0" pairs with the title entry and is the default.
	 */
	private String[] maturityValues = new String[] { "0", "1", "2", "3", "4", "5", "6" };
	/** 是否新券 */
	private String[] newBondNames = new String[] { "是否新券", "是", "否" };
	/**
	 * Index-aligned with newBondNames; "0" pairs with the title entry and is the default.
	 */
	private String[] newBondValues = new String[] { "0", "1", "-1" };

	// 券款对付列
	/** 券款对付列 */
	private String[] payHeads = new String[] { "名称/代码", "剩余期限", "成交价格", "中债估值", "差值", "交易类型",
			"成交时间" };
	/** 券款对付参数标识（与表头对应） */
	private String[] payKeys = new String[] { "name/code", "maturity", "yield", "eYield", "minus",
			"dealType", "created" };
	// 非券款对付列
	/** 表头 */
	private String[] heads = new String[] { "名称/代码", "剩余期限", "成交价格", "交易类型", "成交时间" };
	/** 表头参数标识（与表头对应） */
	private String[] keys = new String[] { "name/code", "maturity", "yield", "dealType", "created" };

	private ResultHandler dataCallback = new DealListResponseHandler(DealListActivity.this, this);

	/**
	 * 按钮或下拉框选中事件监听
	 */
	View.OnClickListener filterListener = new DealFilterClickListener(this);
	/**
	 * 下刷新列表监听
	 */
	private RefreshListener scrollListener = new DealListPageListener(this);

	/** 刷新按钮左上监听 */
	View.OnClickListener refreshListener = new DealListSendListener(this);

	/** 差值列按正负追加颜色标记 */
	private String formatCell(String key, String value) {
		// Marks the minus column by sign, e.g. "1.5" becomes "1.5|R", "-0.2" becomes "-0.2|G", and
		// "0" is unchanged.
		if (TextUtils.isEmpty(value)) {
			value = "--";
		}
		boolean isMinus = key.equalsIgnoreCase("minus");
		try {
			if (isMinus) {
				// "--" or other text throws NumberFormatException here and is returned unmarked.
				double number = Double.valueOf(value);
				if (number > 0.0) {
					value += "|R";
				} else if (number < 0.0) {
					value += "|G";
				}
			}
		} catch (NumberFormatException e) {
			// 非数值保持原样
		}
		return value;
	}

	/**
	 * Static wrappers below expose private fields and methods to classes outside this one.
	 */
	public static HashMap getQueryParams(DealListActivity activity) {
		return activity.queryParams;
	}

	public static PullHListView getListView(DealListActivity activity) {
		return activity.listView;
	}

	public static Activity getHostActivity(DealListActivity activity) {
		return activity.activity;
	}

	public static JSONArray getDealCache(DealListActivity activity) {
		return activity.dealCache;
	}

	public static void requestDeals(DealListActivity activity) {
		activity.requestDeals();
	}

	/**
	 * 读取字段值并进行URL编码，字段为空时返回空字符串
	 */
	@Override
	public String checkNull(JSONObject obj, String param) {
		String result = "";
		try {
			if (obj.isNull(param)) {
				result = "";
			} else {
				result = obj.getString(param);
				// buildTableJson calls super.checkNull, so its cells do not go through this URL
				// encoding.
				result = URLEncoder.encode(result, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void dealParamsMap(HashMap<String, String> params, int pageMode) {
		// Every path here sets page, so requestDeals never shows the progress dialog for these
		// requests.
		params.put("page", "true");
		if (forceSend) {
			// A forced send consumes the flag and leaves page_down unset, so requestDeals uses
			// latestUrl.
			params.put("send", "true");
			forceSend = false;
			return;
		}
		if (pageMode == nextPageMode) {
			params.put("page_down", "true");// 向下滚
			params.put("send", "true");
			try {
				// Pages after the last cached row; with an empty dealCache this throws and no
				// preId is sent.
				JSONObject last = dealCache.getJSONObject(dealCache.length() - 1);
				String lastId = last.getString("id");
				params.put("preId", lastId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A refresh re-requests as many rows as are cached, e.g. 45 cached rows send
			// length=45, and the reply replaces the list.
			resetPaging = true;
			params.put("page_down", "false");// 向上滚
			params.put("send", "true");
			params.put("length", String.valueOf(dealCache.length()));
		}
	}

	public static JSONObject buildTableData(DealListActivity activity, JSONArray contentData) {
		return activity.buildTableJson(contentData);
	}

	private JSONObject buildTableJson(JSONArray contentData) {// 拼接表格元数据
		JSONObject data = new JSONObject();
		String[] columnHeads = heads;
		String[] columnKeys = keys;

		// The dataset flag selects between the seven settlement-style columns and the five plain
		// ones.
		String isPay = (String) HybridApplication.getInstance(activity).getCore().readDataSet(
				"bonds_dataset", "isPay"); // 如果是券款对付，使用券款对付表头
		if (isPay.equalsIgnoreCase("true")) {
			columnHeads = payHeads;
			columnKeys = payKeys;
		}

		try {
			// 单元格内容 start
			JSONArray contents = new JSONArray();
			// 如果是请求的最新数据，将列表置空
			if (resetPaging)
				dealCache = new JSONArray();
			for (int i = 0; i < contentData.length(); i++) { // 行
				JSONObject row = contentData.getJSONObject(i);
				JSONArray tds = new JSONArray();
				
				dealCache.put(row);
				for (int k = 0; k < columnHeads.length; k++) {// 列
					String key = columnKeys[k];
					// columnKeys中key名字中含有‘/’时，表示需要拼接在一个单元格显示
					String[] subStr = key.split("/");
					if (subStr.length > 1) {
						String first = super.checkNull(row, subStr[0]);
						String second = super.checkNull(row, subStr[1]);
						first += "|" + second;
						tds.put(first);
					} else {
						String value = super.checkNull(row, key);
						tds.put(formatCell(key, value));
					}
				}
				contents.put(tds);
			}
			data.put("heads", columnHeads);
			data.put("contentDatas", contents);
			// 是否为多表头
			data.put("multipages", false);
			// 单元格统一宽度
			data.put("lvWidth", 150);
			// 单元格内容 end
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 进行请求
	 */
	private void requestDeals() {
		boolean showDialog = false;
		// Sends only when send is "true", then sets it to "false" so a repeat call does nothing
		// until dealParamsMap sets it again.
		if (queryParams.get("send").equalsIgnoreCase("true")) {
			String params = getParams(queryParams);
			String down = queryParams.get("page_down");
			// page_down is "true" only for next-page requests; a missing or "false" value fetches
			// the latest deals.
			if (down != null && !down.equalsIgnoreCase("false")) {
				RequestDispatcher.getInstance().enqueueRequest(previousUrl + "?" + params,
						dataCallback);
			} else {
				RequestDispatcher.getInstance().enqueueRequest(latestUrl + "?" + params,
						dataCallback);
			}
			queryParams.put("send", "false");
			// The first-load parameters from renderContentView have no page key, so only that load
			// shows the dialog.
			if (queryParams.get("page") == null) {
				showDialog = true;
			}
		}

		if (showDialog) {
			showProgressDialog();
		}
	}

	public static void renderDeals(DealListActivity self, HashMap pageInfo,
			PullHListView listView, Activity activity, JSONObject result) {
		self.renderDealTable(pageInfo, listView, activity, result);
	}

	/**
	 * 请求返回后渲染表格
	 */
	private void renderDealTable(HashMap<String, String> pageParams, PullHListView listView,
			Activity activity, JSONObject result) {
		// A null or non-"true" page value marks a first or filter load.
		String pageState = pageParams.get("page");// 是否刷新后的请求结果，如果为空就是刷新结果
		if (result == null) {
			if (pageState == null || !pageState.equalsIgnoreCase("true")) {
				EmptyView nodata = new EmptyView(activity);
				nodata.setMessage("很抱歉，没有符合您筛选条件的债券");
				listView.setAdapter(nodata);
			}
		} else {
			String[] heads = payHeads;
			try {
				// The heads value is the String[] stored by buildTableJson; if it is missing,
				// payHeads is kept.
				heads = (String[]) result.get("heads");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int width = JsonUtils.getInt(result, "lvWidth"); // 单元格统一宽度
			JSONArray contents = JsonUtils.getArray(result, "contentDatas");
			// An empty reply while paging keeps the current rows and disables further paging.
			if (contents == null || contents.length() == 0) {
				// A paging request that ends exactly at the last row keeps the rows shown and
				// stops paging; only a first load or a refresh shows the empty message.
				if (!resetPaging && pageState != null && pageState.equalsIgnoreCase("true")) {
					listView.refresh();
					listView.setRefreshState(1, true, false);
					return;
				}
				EmptyView nodata = new EmptyView(activity);
				nodata.setMessage("很抱歉，没有符合您筛选条件的债券");
				listView.setAdapter(nodata);
				return;
			}

			// The first column is fixed at 110; the rest take lvWidth.
			listView.setColumnWidth(110);
			listView.setColumnWidthDefault(width);
			listView.setTitles(heads);
			listView.refresh();

			TableAdapter adapter = null;
			try {
				ListAdapter current = listView.getAdapter();
				// Reuses the adapter only when it is a TableAdapter; an EmptyView left by an
				// earlier empty result is replaced.
				if (current instanceof TableAdapter) {
					adapter = (TableAdapter) current;
				}
			} catch (Exception e) {
				e.printStackTrace();
				adapter = null;
			}
			if (adapter == null) {
				adapter = new TableAdapter(activity);
				adapter.setDataWithRows(contents, heads.length);
				listView.setAdapter(adapter);
			} else {
				// 判断是刷新请求还是上拉请求
				if (resetPaging)
					adapter.setData(contents);
				else
					adapter.appendData(contents);
				adapter.notifyDataSetChanged();
			}
			// 第一列宽度
			adapter.setFirstColumnWidth(110);
			adapter.setColumnWidths(width);

			int length = contents.length();
			if (!resetPaging) {// 如果是上拉加载请求结束
				// 15 is the page size set in queryParams; a shorter page means no further page
				// exists.
				if (length < 15) {// 如果请求结果小于PageSize参数值
					listView.setRefreshState(1, true, false); // 恢复为可上推进度,但不能上推下一页（因为数据已经空了）
				} else {
					listView.setRefreshState(1, true, true); // 恢复为可上推进度,且可继续上推下一页
				}
			} else {// 如果是刷新请求或更多请求结束；
				resetPaging = false;
				// A refresh asked for length rows; e.g. length "45" with 40 returned means the
				// list is exhausted.
				if (length < Integer.valueOf(pageParams.get("length")).intValue()) {
					listView.setRefreshState(1, true, false); // 恢复为可上推进度,但不能上推下一页（因为数据已经空了）
				} else {
					listView.setRefreshState(1, true, true); // 恢复为可上推进度,且可继续上推下一页
				}
			}
		}
	}

	/**
	 * 渲染仅运行一次，拼接了页面结构。
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jsonData) {
		// Unlike the curve screen, the base render runs first here.
		super.renderContentView(savedInstanceState, jsonData);
		activity = this;
		// Initialised before the first request so the response and paging code always have a list.
		dealCache = new JSONArray();

		BaseLayout layout = new BaseLayout(this);
		this.setContentView(layout);

		BondsNaviBar navi = new BondsNaviBar(this);
		navi.setTitle("实时成交");
		navi.setRightButton("images/icons/refresh", refreshListener); // 顶部导航栏，添加刷新按钮
		getHeader().addView(navi);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setLayoutParams(layoutParam);
		// 筛选栏，4个参数
		LinearLayout refreshLine = new LinearLayout(this);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, QuoteUtils.dpToPx(this, 40.0F));
		refreshLine.setLayoutParams(lineParams);
		contentView.addView(refreshLine);

		SpinnerView category = new SpinnerView(this);
		category.setData(categoryNames, categoryValues);
		// Each spinner is tagged with the paramKeys entry it seeds in queryParams; display order
		// differs from paramKeys order.
		category.setTag(paramKeys[0]);
		category.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		refreshLine.addView(category);
		category.setOnItemSelectedListener(filterListener);

		SpinnerView maturity = new SpinnerView(this);
		maturity.setData(maturityNames, maturityValues);
		maturity.setTag(paramKeys[2]);
		maturity.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		refreshLine.addView(maturity);
		maturity.setOnItemSelectedListener(filterListener);

		SpinnerView rank = new SpinnerView(this);
		rank.setData(ratingNames, ratingValues);
		rank.setTag(paramKeys[1]);
		rank.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		refreshLine.addView(rank);
		rank.setOnItemSelectedListener(filterListener);

		SpinnerView newbond = new SpinnerView(this);
		newbond.setData(newBondNames, newBondValues);
		newbond.setTag(paramKeys[3]);
		newbond.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.FILL_PARENT, 1));
		refreshLine.addView(newbond);
		newbond.setOnItemSelectedListener(filterListener);

		listView = new PullHListView(this);
		listView.setTag(0);
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		listView.setRefreshCallback(scrollListener); // 设置回调监听
		contentView.addView(listView);

		layout.getContent().addView(contentView);
		// 初始化默认查询参数
		queryParams = new HashMap<String, String>();
		queryParams.put(paramKeys[0], categoryValues[0]);
		queryParams.put(paramKeys[1], ratingValues[0]);
		queryParams.put(paramKeys[2], maturityValues[0]);
		queryParams.put(paramKeys[3], newBondValues[0]);
		// Initial page size; renderDealTable's 15-row end check uses the same value.
		queryParams.put("length", String.valueOf(15));
		queryParams.put("send", "true");

		// send is "true" and page is absent, so this sends to latestUrl and shows the progress
		// dialog.
		requestDeals();
	}
}
