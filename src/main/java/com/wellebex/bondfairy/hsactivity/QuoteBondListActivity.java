/*
 * Shows a two-tab bond quote screen: a filtered list of latest quotes and a list of the user's own
 * quotes, each with its own request-parameter map. renderContentView builds the views and both
 * maps. onResume marks the own-quotes map for sending, sets resetPaging and calls sendRequests,
 * which enqueues a request with the shared result handler for each map whose "send" flag is
 * "true". buildPage turns a response array into table rows and fillList shows them; both are
 * reached from outside through static wrappers. The inherited resetPaging flag ties these steps
 * together: buildPage reads it to drop accumulated raw quotes, and fillList reads it to replace
 * rather than append rows, then clears it.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BondsNaviBar;
import unnamed.EmptyView;
import unnamed.FilterClickListener;
import unnamed.QuoteStatClickListener;
import unnamed.QuoteItemClickListener;
import unnamed.QuoteListCallback;
import unnamed.QuotePageClickListener;
import unnamed.QuoteRefreshListener;
import unnamed.QuoteUtils;
import unnamed.RefreshListener;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;
import unnamed.SpinnerView;
import unnamed.TableAdapter;

public class QuoteBondListActivity extends BaseActivity {
	/**
	 * Both endpoints share one result handler, so buildPage tells their responses apart by
	 * checking whether the URL contains selfUrl.
	 */
	private final String bondUrl = "quote/quoteList.action";
	private final String selfUrl = "quote/quoteSelfList.action";
	/**
	 * Keys of the four filters, in spinner order; renderContentView tags each spinner with one of
	 * them and seeds bondParams under the same keys.
	 */
	private final String[] filterKeys = new String[] { "category", "rank", "maturity", "bs" };
	/**
	 * Each names array pairs index by index with its values array. The first entry is the
	 * spinner's label, and its value ("" here, "0" for maturity) is the initial filter value put
	 * into bondParams.
	 */
	private final String[] categoryNames = new String[] { "债券品种", "短融", "SCP", "中票", "PPN" };
	private final String[] categoryValues = new String[] { "", "dr", "scp", "zp", "ppn" };
	private final String[] ratingNames = new String[] { "主体评级", "AAA", "AA+", "AA", "AA-", "A+", "A", "A-" };
	private final String[] ratingValues = new String[] { "", "AAA", "AA+", "AA", "AA-", "A+", "A", "A-" };
	private final String[] maturityNames = new String[] { "剩余期限","1年(含)以下", "1-3年(含)", "3-5年(含)", "5-7年(含)", "7-10年(含)", "10年以上" };
	private final String[] maturityValues = new String[] { "0","1", "2", "3", "4", "5", "6" };
	private final String[] directionNames = new String[] { "买卖方向","买入", "卖出" };
	private final String[] directionValues = new String[] { "", "b", "s" };
	private final String[] headNames = new String[] { "债券名称", "数量(万)", "买卖方向" };
	/**
	 * Parallel to headNames: buildPage indexes these keys by the head count, so both arrays must
	 * keep the same length. A key with more than two slash-separated parts becomes one combined
	 * cell.
	 */
	private final String[] columnKeys = new String[] { "name/maturity/rank1", "amount", "bs" };
	private final String[] selfHeadNames = new String[] { "债券名称", "数量(万)", "买卖方向", "报价日期" };
	private final String[] selfColumnKeys = new String[] { "name/maturity/rank1", "amount", "bs", "quoteDate"};
	/**
	 * Request parameters per list: filter keys, start, length, a "send" flag that sendRequests
	 * consumes, and an optional "page" entry; when "page" is absent the load counts as a first
	 * load.
	 */
	private HashMap<String, String> bondParams;
	private HashMap<String, String> selfParams;
	private BondsTabView tabView;
	private PullHListView bondListView;
	private PullHListView selfListView;
	private ResultHandler resultHandler = new QuoteListCallback(this, this);
	View.OnClickListener callClickListener = new QuoteStatClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new QuoteItemClickListener(this);
	private View.OnClickListener tabClickListener = new QuotePageClickListener(this);
	private RefreshListener refreshListener = new QuoteRefreshListener(this);
	View.OnClickListener filterClickListener = new FilterClickListener(this);
	/**
	 * Raw quote objects received so far for each list, in arrival order; buildPage swaps in a
	 * fresh array when resetPaging is set and otherwise appends to the existing one.
	 */
	private JSONArray bondData;
	private JSONArray selfData;
	/**
	 * Set to this in renderContentView and returned by getHostActivity; it is null until then.
	 */
	private Activity activity;

	/**
	 * @Title: formatCell
	 * @Description: 格式化列值
	 * @param @param key 列名
	 * @param @param cell 列值
	 * @param @return 数据
	 * @return String 格式化后的数据
	 * @throws
	 */
	private String formatCell(String key, String cell) {
		// Empty or null values show as "--". Every key except "name" (ignoring case) gets the "|B"
		// suffix, so in buildPage every plain column gets it: an empty amount becomes "--|B" and a
		// bs of "b" becomes "b|B".
		if (TextUtils.isEmpty(cell)) {
			cell = "--";
		}
		if (!key.equalsIgnoreCase("name")) {
			cell += "|B";
		}
		return cell;
	}

	/**
	 * Static accessors like this one let other classes reach private state; they return the live
	 * field, so changes made through it affect this activity.
	 */
	public static HashMap<String, String> getBondParams(QuoteBondListActivity activity) {
		return activity.bondParams;
	}

	/**
	 * Static wrapper so code outside this class can run the private buildPage.
	 */
	public static JSONObject buildPageFor(QuoteBondListActivity activity, JSONArray contentData, String url) {
		return activity.buildPage(contentData, url);
	}

	/**
	 * @Title: buildPage
	 * @Description: 构建显示数据
	 * @param @param contentData 原始数据
	 * @param @param url 地址
	 * @param @return 页面数据
	 * @return JSONObject
	 * @throws
	 */
	private JSONObject buildPage(JSONArray contentData, String url) {
		// Result holds heads, row arrays, multipages false and lvWidth 150. A JSONException
		// returns the page with only the keys put before it, which is empty if the failure
		// happened inside the row loop.
		JSONObject jsonPage = new JSONObject();
		// 表头
		String[] heads = headNames;
		String[] keys = columnKeys;
		boolean isSelfList = false;
		// The URL alone decides which columns and which raw-data array are used.
		if (url.contains(selfUrl)) {
			heads = selfHeadNames;
			keys = selfColumnKeys;
			isSelfList = true;
		}
		try {
			JSONArray contentDatasArray = new JSONArray();
			// Cleared only on a first or reset load, so next-page loads keep earlier quotes. This
			// check must happen before fillList clears resetPaging for the same response.
			if (this.resetPaging) {
				if (isSelfList) {
					selfData = new JSONArray();
				} else {
					bondData = new JSONArray();
				}
			}
			for (int i = 0; i < contentData.length(); i++) {
				JSONArray rowArray = new JSONArray();
				JSONObject quote = contentData.getJSONObject(i);
				if (isSelfList) {
					selfData.put(quote);
				} else {
					bondData.put(quote);
				}
				for (int j = 0; j < heads.length; j++) {
					String column = keys[j];
					String[] cols = column.split("/");
					// Only the composite key splits into more than two parts: name "X", maturity
					// "3Y" and rank1 "AAA" give the cell "X|3Y/AAA". These calls go to
					// BaseActivity's checkNull, not the URL-encoding override in this class.
					if (cols.length > 2) {
						String name = super.checkNull(quote, cols[0]);
						String subject = super.checkNull(quote, cols[1]) + "/" + super.checkNull(quote, cols[2]);
						rowArray.put(name + "|" + subject);
					} else {
						rowArray.put(formatCell(column, super.checkNull(quote, column)));
					}
				}
				contentDatasArray.put(rowArray);
			}
			// heads is stored as the String[] itself; fillList reads it back by casting to
			// String[].
			jsonPage.put("heads", heads);
			jsonPage.put("contentDatas", contentDatasArray);
			jsonPage.put("multipages", false);
			jsonPage.put("lvWidth", 150);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonPage;
	}

	/**
	 * @Title: sendRequests
	 * @Description: 发送请求
	 * @param
	 * @return void
	 * @throws
	 */
	private void sendRequests() {
		// The "send" flag is set back to "false" right after enqueueing, so repeated calls do not
		// resend the same request. Both maps need a "send" entry, as renderContentView sets;
		// otherwise get returns null and the call fails.
		boolean showProgress = false;
		if (bondParams.get("send").equalsIgnoreCase("true")) {
			String paramsStr = getParams(bondParams);
			RequestDispatcher.getInstance().enqueueRequest(bondUrl + "?" + paramsStr, this.resultHandler);
			bondParams.put("send", "false");
			// The progress dialog is shown only if at least one enqueued request has no "page"
			// entry.
			if (bondParams.get("page") == null) {
				showProgress = true;
			}
		}
		if (selfParams.get("send").equalsIgnoreCase("true")) {
			String paramsStr = getParams(selfParams);
			RequestDispatcher.getInstance().enqueueRequest(selfUrl + "?" + paramsStr, this.resultHandler);
			selfParams.put("send", "false");
			if (selfParams.get("page") == null) {
				showProgress = true;
			}
		}
		if (showProgress) {
			showProgressDialog();
		}
	}

	public static void fillListFor(QuoteBondListActivity target, HashMap<String, String> params, PullHListView pullList,
			Activity activity, JSONObject page) {
		target.fillList(params, pullList, activity, page);
	}

	/**
	 * @Title: fillList
	 * @Description: 填充列表
	 * @param @param params 参数
	 * @param @param pullList 列表
	 * @param @param activity 当前上下文
	 * @param @param page 显示数据
	 * @return void
	 * @throws
	 */
	private void fillList(HashMap<String, String> params, PullHListView pullList, Activity activity, JSONObject page) {
		// A "page" value of "true" marks a next-page load; any other value, including absence,
		// counts as a first load.
		String isnextPage = params.get("page");
		if (page == null) {
			// An empty result shows the "no matching bonds" message in place of the rows, only for a
			// first or reset load. When "page" is "true", an empty next page adds nothing.
			if (isnextPage == null || !isnextPage.equalsIgnoreCase("true")) {
				EmptyView emptyView = new EmptyView(activity);
				emptyView.setMessage("很抱歉，没有符合您筛选条件的债券");
				pullList.setAdapter(emptyView);
			}
		} else {
			String[] heads = headNames;
			try {
				// If "heads" cannot be read, the bond-list headNames stay as the default titles.
				heads = (String[]) page.get("heads");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int lvWidth = JsonUtils.getInt(page, "lvWidth");
			JSONArray contentDatas = JsonUtils.getArray(page, "contentDatas");
			if (contentDatas == null || contentDatas.length() == 0) {
				if (isnextPage == null || !isnextPage.equalsIgnoreCase("true")) {
					EmptyView emptyView = new EmptyView(activity);
					emptyView.setMessage("很抱歉，没有符合您筛选条件的债券");
					pullList.setAdapter(emptyView);
				}
			} else {
				pullList.setColumnWidth(110);
				pullList.setColumnWidthDefault(lvWidth);
				pullList.setTitles(heads);
				pullList.refresh();
				TableAdapter tableAdapter = null;
				// If the current adapter is not a TableAdapter, the cast throws. The exception is
				// ignored and tableAdapter stays null, so a new adapter is built below.
				try {
					tableAdapter = (TableAdapter) pullList.getAdapter();
				} catch (Exception e) {
				}
				// A new adapter takes the rows as its whole data whatever resetPaging says; an
				// existing one is replaced on reset and appended to otherwise.
				if (tableAdapter == null) {
					tableAdapter = new TableAdapter(activity);
					tableAdapter.setFirstColumnWidth(110);
					tableAdapter.setColumnWidths(lvWidth);
					tableAdapter.setDataWithRows(contentDatas, heads.length);
					tableAdapter.setColorColumn(1, 2);
					pullList.setAdapter(tableAdapter);
				} else {
					if (this.resetPaging) {
						tableAdapter.setData(contentDatas);
					} else {
						tableAdapter.appendData(contentDatas);
					}
					tableAdapter.notifyDataSetChanged();
				}
				// The last argument of setRefreshState is false when fewer rows arrived than a
				// full page: with length 15, 12 rows give false and 15 give true. resetPaging is
				// cleared only in this branch, so an empty or null result leaves it set for the
				// next response.
				int size = contentDatas.length();
				if (!this.resetPaging) {
					if (size < 15) {
						pullList.setRefreshState(1, true, false);
					} else {
						pullList.setRefreshState(1, true, true);
					}
				} else {
					this.resetPaging = false;
					// "length" must hold a number string; both maps set it to "15" in
					// renderContentView.
					if (size < Integer.valueOf(params.get("length"))) {
						pullList.setRefreshState(1, true, false);
					} else {
						pullList.setRefreshState(1, true, true);
					}
				}
			}
		}
	}

	public static PullHListView getBondListView(QuoteBondListActivity activity) {
		return activity.bondListView;
	}

	public static Activity getHostActivity(QuoteBondListActivity activity) {
		return activity.activity;
	}

	public static HashMap<String, String> getSelfParams(QuoteBondListActivity activity) {
		return activity.selfParams;
	}

	public static PullHListView getSelfListView(QuoteBondListActivity activity) {
		return activity.selfListView;
	}

	public static BondsTabView getTabView(QuoteBondListActivity activity) {
		return activity.tabView;
	}

	public static JSONArray getBondData(QuoteBondListActivity activity) {
		return activity.bondData;
	}

	public static JSONArray getSelfData(QuoteBondListActivity activity) {
		return activity.selfData;
	}

	public static void sendRequestsFor(QuoteBondListActivity activity) {
		activity.sendRequests();
	}

	/**
	 * 取字段值并进行URL编码
	 */
	@Override
	public String checkNull(JSONObject object, String key) {
		// Returns "" for a missing or JSON-null key. Otherwise it returns the value URL-encoded as
		// UTF-8, so "A B" becomes "A+B" and "AA+" becomes "AA%2B".
		String value = "";
		try {
			if (!object.isNull(key)) {
				value = object.getString(key);
				value = URLEncoder.encode(value, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 重写获取网络数据
	 */
	@Override
	protected void onResume() {
		// Only the own-quotes request is forced on every resume. The bond request goes out only
		// while its flag is "true", as renderContentView leaves it, so the first resume loads both
		// lists. resetPaging makes the next responses replace rather than extend the lists.
		super.onResume();
		selfParams.put("send", "true");
		this.resetPaging = true;
		sendRequests();
	}

	/*
	 * 浏览页面初始化，构建一个选项卡控件
	 * （non-Javadoc）
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject object) {
		super.renderContentView(savedInstanceState, object);
		// Sets the host reference and the empty raw-data arrays that buildPage appends to.
		activity = this;
		bondData = new JSONArray();
		selfData = new JSONArray();
		// 主容器
		BaseLayout baseLayout = new BaseLayout(this);
		setContentView(baseLayout);
		// 标题栏
		BondsNaviBar naviBar = new BondsNaviBar(this);
		naviBar.setTitle("我要报价");
		naviBar.setRightButton("images/icons/call", callClickListener);
		getHeader().addView(naviBar);
		// 内容区
		LayoutParams tabLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabView = new BondsTabView(this, 1, 2, new View(this));
		tabView.setLayoutParams(tabLayoutParams);
		tabView.setClickListener(tabClickListener);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.d("debug", dm.widthPixels+"ssssss");
		// Screens 480 pixels wide or narrower use quote_bond_btn_low_selector; wider screens use
		// quote_bond_btn_selector.
		if (dm.widthPixels<=480) {
			tabView.setEditImage(R.drawable.quote_bond_btn_low_selector);
		}else {
			tabView.setEditImage(R.drawable.quote_bond_btn_selector);
		}
		baseLayout.getContent().addView(tabView);
		// 最新报价
		LinearLayout tabContent = new LinearLayout(this);
		tabContent.setOrientation(LinearLayout.VERTICAL);
		tabContent.setLayoutParams(tabLayoutParams);
		LinearLayout filterBox = new LinearLayout(this);
		// The filter row is 40 dp high, and the four spinners share its width equally through zero
		// width and weight 1.
		filterBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, QuoteUtils.dpToPx(this, 40.0F)));
		tabContent.addView(filterBox);
		// - 筛选器
		// -- 债券品种
		final SpinnerView spinner1 = new SpinnerView(this);
		spinner1.setData(categoryNames, categoryValues);
		// The tag holds the filter key, the same key this spinner's initial value is stored under
		// in bondParams. All four spinners share one filterClickListener.
		spinner1.setTag(filterKeys[0]);
		spinner1.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		filterBox.addView(spinner1);
		spinner1.setOnItemSelectedListener(this.filterClickListener);
		// -- 主体评级
		final SpinnerView spinner2 = new SpinnerView(this);
		spinner2.setData(ratingNames, ratingValues);
		spinner2.setTag(filterKeys[1]);
		spinner2.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		filterBox.addView(spinner2);
		spinner2.setOnItemSelectedListener(this.filterClickListener);
		// -- 剩余期限
		final SpinnerView spinner3 = new SpinnerView(this);
		spinner3.setData(maturityNames, maturityValues);
		spinner3.setTag(filterKeys[2]);
		spinner3.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		filterBox.addView(spinner3);
		spinner3.setOnItemSelectedListener(this.filterClickListener);
		// -- 买卖方向
		final SpinnerView spinner4 = new SpinnerView(this);
		spinner4.setData(directionNames, directionValues);
		spinner4.setTag(filterKeys[3]);
		spinner4.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		filterBox.addView(spinner4);
		spinner4.setOnItemSelectedListener(this.filterClickListener);
		// 列表
		bondListView = new PullHListView(this);
		// Zero height with weight 1 makes the list fill the tab space left below the filter row.
		LayoutParams listLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		bondListView.setLayoutParams(listLayoutParams);
		bondListView.setItemClickListener(itemClickListener);
		bondListView.setRefreshCallback(refreshListener);
		tabContent.addView(bondListView);
		// 我的报价
		this.selfListView = new PullHListView(this);
		this.selfListView.setLayoutParams(tabLayoutParams);
		this.selfListView.setItemClickListener(itemClickListener);
		this.selfListView.setRefreshCallback(refreshListener);
		// 添加选项卡
		tabView.addTab("最新报价", "0", 0, tabContent);
		tabView.addTab("我的报价", "1", 1, selfListView);
		// 请求构造
		bondParams = new HashMap<String, String>();
		this.bondParams.put(this.filterKeys[0], categoryValues[0]);
		this.bondParams.put(this.filterKeys[1], ratingValues[0]);
		this.bondParams.put(this.filterKeys[2], maturityValues[0]);
		this.bondParams.put(this.filterKeys[3], directionValues[0]);
		this.bondParams.put("start", String.valueOf(0));
		this.bondParams.put("length", String.valueOf(15));
		this.bondParams.put("send", "true");
		selfParams = new HashMap<String, String>();
		this.selfParams.put("start", String.valueOf(0));
		this.selfParams.put("length", String.valueOf(15));
		this.selfParams.put("send", "true");
	}
}
