/*
 * Runs the interbank watchlist screen: one tab for the watchlist bonds and one for recently viewed
 * bonds, each a PullHListView inside a BondsTabView. renderContentView builds the views and sets
 * the no_update flag to "false" and quotes_update to "true" in bonds_dataset. onResume then calls
 * loadData once, while no_update is not "true"; it requests the recent bonds by their joined codes
 * and, when quotes_update is "true", the collected list. buildTable turns a bond JSONArray into a
 * heads/contentDatas table object, and fillView renders that object or an empty hint. onPause
 * saves quotes and recent to config, and static accessors let other classes reach the private
 * state through an activity argument.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BondsNaviBar;
import unnamed.EmptyHintAdapter;
import unnamed.EmptyView;
import unnamed.ItemDeleteListener;
import unnamed.QuoteUtils;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;
import unnamed.SelfBondClickListener;
import unnamed.SelfBondItemClickListener;
import unnamed.SelfBondLoadHandler;
import unnamed.SelfBondNoOpHandler;
import unnamed.SelfBondRemoveListener;
import unnamed.SelfBondSubHandler;
import unnamed.TableAdapter;

public class SelfBondactivity extends BaseActivity {

	private BondsTabView tabView;
	private ListView listView;
	private PullHListView codeInfoView;
	private PullHListView recentView;

	/**
	 * Holds one [name, code] pair per watchlist bond, added by buildTable for non-recent kinds.
	 * loadData resets it to empty before requesting the collected list, and it must be non-null
	 * whenever buildTable runs for the watchlist.
	 */
	private JSONArray rankPairs;
	private JSONArray recent; // 界面上可展示的最近
	private JSONArray quotes; // 个券列表
	/**
	 * Set to this at the start of renderContentView; openSearchPage and onPause use it to reach
	 * the hybrid core.
	 */
	private Activity hostActivity;

	/**
	 * Kind codes passed to buildTable and fillView; buildTable treats any value other than
	 * kindRecent as the watchlist.
	 */
	private final int kindRecent = 0;
	private final int kindCode = 1;

	/**
	 * Parallel to fullKeys index by index, so the two arrays must keep the same length and order.
	 */
	private String[] fullHeads = { "名称/代码", "估值收益率", "日变动", "周变动", "月变动",
			"估值净价", "估值全价", "待偿期限", "主体", "债项"

	};
	/**
	 * "name/code" is a combined key: buildTable splits it on "/" and joins the two fields into one
	 * cell.
	 */
	private String[] fullKeys = { "name/code", "eyield", "bp", "weekBp",
			"monthBp", "enetprice", "efullprice", "eduration", "rank1", "rank2"

	};
	/**
	 * Column set used unless isPay is "true"; parallel to shortKeys.
	 */
	private String[] shortHeads = { "名称/代码", "主体", "债项" };
	private String[] shortKeys = { "name/code", "rank1", "rank2" };

	View.OnClickListener searchClickListener = new SelfBondClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new SelfBondItemClickListener(
			this);
	private ItemDeleteListener dataHandler = new SelfBondRemoveListener(this);

	private ResultHandler quoteCallback = new SelfBondNoOpHandler(this,
			this);
	private ResultHandler collectCallback = new SelfBondLoadHandler(
			this, this);
	private ResultHandler recentCallback = new SelfBondSubHandler(this,
			this);

	public SelfBondactivity() {
	}

	/**
	 * Encodes a cell as its text plus a style suffix after "|". For example, eduration "3.5" gives
	 * "3.5|B", "0" gives "--|B", and a non-number such as "--" makes Double.valueOf throw, which
	 * leaves "--|B". Other keys, efullprice included, return the value unchanged, so an empty one
	 * becomes "--".
	 */
	private String formatCell(String key, String value) {
		if (TextUtils.isEmpty(value))
			value = "--";
		String result = value;
		if (key.equalsIgnoreCase("eduration")
				|| key.equalsIgnoreCase("enetprice")) {
			result = "--|B";
			try {
				if (Double.valueOf(value) != 0) {
					result = value + "|B";
				}
			} catch (Exception e) {

			}
		} else if (key.equalsIgnoreCase("eyield")) {
			result = "--|O";
			try {
				if (Double.valueOf(value) != 0) {
					result = value + "|O";
				}
			} catch (Exception e) {

			}
		} else if (key.equalsIgnoreCase("rank1")
				|| key.equalsIgnoreCase("rank2")) {
			result = value + "|B";
		} else if (key.equalsIgnoreCase("bp") || key.equalsIgnoreCase("weekBp")
				|| key.equalsIgnoreCase("monthBp")) {
			result = QuoteUtils.colorizeChange(value);
		}
		return result;
	}

	/**
	 * 构建表格数据，kind 为 0 时为最近浏览，否则为自选
	 */
	private JSONObject buildTable(JSONArray array, int kind) {
		// Each row is a JSONArray of formatted cell strings in column order; contentDatas collects
		// the rows.
		JSONObject result = new JSONObject();

		// 根据是否收费 展示不同的数据
		String[] heads = this.shortHeads;
		String[] keys = this.shortKeys;
		// Only the text "true", in any case, selects the ten full columns; any other value keeps
		// the three short ones.
		String isPay = (String) HybridApplication.getInstance(this).getCore()
				.readDataSet("bonds_dataset", "isPay");
		if (isPay.equalsIgnoreCase("true")) {
			heads = this.fullHeads;
			keys = this.fullKeys;
		}

		// 解析每条
		JSONArray contentDatas = new JSONArray();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONArray rowArray = new JSONArray();
				JSONObject bond = array.getJSONObject(i);
				for (int j = 0; j < heads.length; j++) {
					// 根据key获取值
					String key = keys[j];
					// For "name/code", both fields must be present and must be strings; a missing
					// field throws JSONException, which ends the whole table build.
					String[] values = key.split("/");
					if (values.length > 1) {
						String v1 = (String) bond.get(values[0]);
						String v2 = (String) bond.get(values[1]);
						rowArray.put(v1 + "|" + v2);
						// 保存名称和代码
						if (kind != kindRecent) {
							JSONArray pair = new JSONArray();
							pair.put(v1);
							pair.put(v2);
							rankPairs.put(pair);
						}
					} else {
						// A null field shows as an empty cell.
						if (bond.isNull(key)) {
							rowArray.put(formatCell(key, ""));
							continue;
						}
						// String.valueOf lets numeric fields such as bp or eyield be formatted the
						// same way as string fields.
						String value = String.valueOf(bond.get(key));
						value = formatCell(key, value);
						rowArray.put(value);
					}
				}
				contentDatas.put(rowArray);
			}
			// 保存数据集
			if (kind == kindRecent) {
				recent = array;
			} else {
				quotes = array;
			}
			// The heads are stored as the raw String[] object, which fillView reads back with a
			// cast.
			result.put("heads", heads);
			result.put("contentDatas", contentDatas);
			result.put("multipages", false);
			// fillView uses this width both as the list's default column width and as the
			// adapter's column width.
			result.put("lvWidth", 140);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 打开银行间债券查询页面
	 */
	private void openSearchPage() {

		// head部分
		// 构建JSONObject
		JSONObject titleObj = null;
		JSONObject contentObj = null;
		JSONObject mainObj = new JSONObject();

		// Packs the page name, the title options and the body options into one object, which is
		// opened with the "head_only" layout.
		String startPage = "searchbank.html";
		String title = "{title:{text:'银行间债券查询',fontsize:''}}";
		String params = "{cache:'false',params:''}";

		try {
			mainObj.put("startpage", startPage);
			titleObj = new JSONObject(title);
			mainObj.put("head", titleObj);
			contentObj = new JSONObject(params);
			mainObj.put("body", contentObj);

			// 跳转页面 head_only
			HybridApplication.getInstance(hostActivity).getCore()
					.openPage("head_only", mainObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 渲染最近浏览和自选债券数据
	 * 
	 * @param pullHView
	 * @param context
	 * @param data
	 * @param kind
	 */
	private void fillView(PullHListView pullHView, Activity context,
			JSONObject data, int kind) {

		// A null table and a table with no rows lead to the same result: the watchlist shows a
		// hint to add bonds, and the recent tab shows a no-match hint.
		if (data == null) {
			// 展示无数据的提示
			ListAdapter baseAdapter;

			if (kind == kindCode) {
				baseAdapter = new EmptyHintAdapter(context);
				((EmptyHintAdapter) baseAdapter).setHint("暂无自选券 点击添加");
			} else {
				baseAdapter = new EmptyView(context);
				((EmptyView) baseAdapter).setHint("很抱歉，没有符合您筛选条件的债券");
			}
			pullHView.setAdapter(baseAdapter);

			// The click listener is set again on the empty-hint path, so taps on the hint reach
			// the same handler as taps on rows.
			pullHView.setItemClickListener(itemClickListener);
			pullHView.setRefreshCallback(null);
			return;
		}

		// 获取data中的数据集 contentDatas
		JSONArray contentDatas = JsonUtils.getArray(data, "contentDatas");
		if (contentDatas == null || contentDatas.length() == 0) {
			ListAdapter baseAdapter;

			if (kind == kindCode) {
				baseAdapter = new EmptyHintAdapter(context);
				((EmptyHintAdapter) baseAdapter).setHint("暂无自选券 点击添加");
			} else {
				baseAdapter = new EmptyView(context);
				((EmptyView) baseAdapter).setHint("很抱歉，没有符合您筛选条件的债券");
			}
			pullHView.setAdapter(baseAdapter);

			pullHView.setItemClickListener(itemClickListener);
			pullHView.setRefreshCallback(null);
			return;
		}

		// 解析其他参数
		// 表头
		String[] titles = null;
		try {
			// If heads is missing, the short headers are used, so the column count passed to the
			// adapter falls back to three.
			titles = (String[]) data.get("heads");
		} catch (JSONException e) {
			titles = this.shortHeads;
			e.printStackTrace();
		}
		// lvWidth
		int lvWidth = JsonUtils.getInt(data, "lvWidth");
		pullHView.setColumnWidthDefault(lvWidth);
		// 设定列头
		pullHView.setTitles(titles);

		// 设定数据Adapter
		TableAdapter tableAdapter = new TableAdapter(context);
		tableAdapter.setColumnWidths(lvWidth);
		// Passing the header count tells the adapter how many cells belong to each row.
		tableAdapter.setDataWithRows(contentDatas, titles.length);
		pullHView.setAdapter(tableAdapter);

		// 不需要刷新回调
		pullHView.setRefreshCallback(null);

	}

	/**
	 * Static accessors give other classes read and write access to private fields and methods;
	 * each setter returns the array it stored.
	 */
	public static JSONArray setRecent(SelfBondactivity activity, JSONArray array) {
		activity.recent = array;
		return array;
	}

	public static JSONObject buildTable(SelfBondactivity activity,
			JSONArray array, int kind) {
		return activity.buildTable(array, kind);
	}

	public static void openSearchPage(SelfBondactivity activity) {
		activity.openSearchPage();
	}

	public static void fillView(SelfBondactivity activity,
			PullHListView pullHView, Activity context, JSONObject data, int kind) {
		activity.fillView(pullHView, context, data, kind);
	}

	public static BondsTabView getTabView(SelfBondactivity activity) {
		return activity.tabView;
	}

	public static JSONArray setRankPairs(SelfBondactivity activity,
			JSONArray array) {
		activity.rankPairs = array;
		return array;
	}

	public static JSONArray getQuotes(SelfBondactivity activity) {
		return activity.quotes;
	}

	public static JSONArray setQuotes(SelfBondactivity activity, JSONArray array) {
		activity.quotes = array;
		return array;
	}

	public static JSONArray getRecent(SelfBondactivity activity) {
		return activity.recent;
	}

	public static Activity getHostActivity(SelfBondactivity activity) {
		return activity.hostActivity;
	}

	public static ListView getListView(SelfBondactivity activity) {
		return activity.listView;
	}

	public static JSONArray getRankPairs(SelfBondactivity activity) {
		return activity.rankPairs;
	}

	public static ResultHandler getQuoteCallback(SelfBondactivity activity) {
		return activity.quoteCallback;
	}

	public static PullHListView getCodeInfoView(SelfBondactivity activity) {
		return activity.codeInfoView;
	}

	public static ItemDeleteListener getDataHandler(SelfBondactivity activity) {
		return activity.dataHandler;
	}

	public static PullHListView getRecentView(SelfBondactivity activity) {
		return activity.recentView;
	}

	/**
	 * 加载数据
	 */
	@SuppressWarnings("unused")
	private void loadData() {

		// 将保存的最近浏览列表取出，否则为空
		String jsonString = HybridApplication
				.getInstance(SelfBondactivity.this).getCore()
				.readConfig("selfBond_rencent");
		// An empty or malformed saved value leaves recent as an empty array instead of failing.
		try {
			recent = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			recent = new JSONArray();
		}
		// 判断最近浏览是否有数据
		if (!TextUtils.isEmpty(jsonString)) {
			// 先从保存的排序获取数据，以便显示最近浏览列表
			// 请求网络数据
			String codes = this.joinRecentCodes();
			RequestDispatcher.getInstance().enqueueRequest(
					"bond/newBondWithValue.action?bondCode=" + codes,
					recentCallback);
		} else {
			// 展示无数据提示
			EmptyView emptyView = new EmptyView(this);
			emptyView.setHint("很抱歉，没有符合您筛选条件的债券");
			recentView.setAdapter(emptyView);
		}

		// The recent_update flag is only reset to "false" here; nothing else in this method
		// depends on it.
		String recentUpdateAble = (String) HybridApplication
				.getInstance(BondsApplication.getInstance()).getCore()
				.readDataSet("bonds_dataset", "recent_update");
		if (recentUpdateAble != null) {
			if (recentUpdateAble.equalsIgnoreCase("true")) {
				HybridApplication.getInstance(BondsApplication.getInstance())
						.getCore()
						.writeDataSet("bonds_dataset", "recent_update",
								"false");
			}
		}

		String updateAble = (String) HybridApplication.getInstance(
				BondsApplication.getInstance()).getCore()
				.readDataSet("bonds_dataset", "quotes_update");
		// quotes_update is "true" after renderContentView, so the first load clears the watchlist,
		// fetches up to 100 collected bonds for market 0, and clears the flag so later loads skip
		// the fetch.
		if (updateAble != null) {
			if (updateAble.equalsIgnoreCase("true")) {
				quotes = new JSONArray();
				rankPairs = new JSONArray();
				showProgressDialog();
				RequestDispatcher
						.getInstance()
						.enqueueRequest(
								"collect/collectList.action?start=0&length=100&market=0",
								collectCallback);
				HybridApplication
						.getInstance(BondsApplication.getInstance())
						.getCore()
						.writeDataSet("bonds_dataset", "quotes_update",
								"false");
			}
		}

	}

	/**
	 * 获取排序列表合并的bondCode
	 */
	private String joinRecentCodes() {
		// Builds a comma-separated code list: codes "A" and "B" give ",A,B", which becomes "A,B",
		// and an empty list gives "". If an entry lacks "code", the loop stops before the leading
		// comma is removed.
		JSONObject entry;
		String result = "";
		try {
			for (int i = 0; i < this.recent.length(); i++) {
				entry = this.recent.getJSONObject(i);
				result += "," + entry.getString("code");
			}
			if (!TextUtils.isEmpty(result)) {
				result = result.substring(1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Saves under "selfBond_rencent", the key that loadData reads back; both quotes and recent
	 * must be non-null here, because toString is called on them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		hideProgressDialog();

		// 持久化quotes
		String str = quotes.toString();
		HybridApplication.getInstance(hostActivity).getCore()
				.writeConfig("selfBond_quotes", str);
		// 持久化rencent
		str = recent.toString();
		HybridApplication.getInstance(hostActivity).getCore()
				.writeConfig("selfBond_rencent", str);
	}

	@Override
	protected void onResume() {
		// Because renderContentView writes no_update as "false", the first resume loads data and
		// sets the flag to "true", and later resumes skip loading while it stays "true".
		super.onResume();

		// 读取持久化对象
		String noUpdate = (String) HybridApplication
				.getInstance(BondsApplication.getInstance()).getCore()
				.readDataSet("bonds_dataset", "no_update");

		if (noUpdate == null || TextUtils.isEmpty(noUpdate)
				|| noUpdate.equalsIgnoreCase("false")) {
			// 加载数据
			loadData();

			// 将true写入持久对象
			HybridApplication.getInstance(BondsApplication.getInstance())
					.getCore()
					.writeDataSet("bonds_dataset", "no_update", "true");
		}

	}

	@Override
	public void renderContentView(Bundle b, JSONObject option) {
		// Must be set before anything that uses hostActivity, such as openSearchPage or onPause.
		hostActivity = this;
		BaseLayout mainLayout = new BaseLayout(hostActivity);
		setContentView(mainLayout);

		// 设置自定义的head
		BondsNaviBar customHead = new BondsNaviBar(this);
		customHead.setTitle("银行间自选");
		customHead.setRightButton("images/icons/search", searchClickListener);
		this.getHeader().addView(customHead);

		// 构造布局参数
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// 构建tabView的容器listView
		listView = new ListView(this);
		listView.setLayoutParams(lp);
		listView.setDivider(getResources().getDrawable(R.drawable.list_line)); // 主要用来设置分割线能够显示

		tabView = new BondsTabView(this, 1, 2, listView);
		tabView.setLayoutParams(lp);
		// The tab view is the only child added directly to the content area; the two
		// PullHListViews are attached through addTab.
		mainLayout.getContent().addView(tabView);

		codeInfoView = new PullHListView(this);
		codeInfoView.setLayoutParams(lp);
		// 设置代码详情View的点击
		codeInfoView.setItemClickListener(itemClickListener);

		recentView = new PullHListView(this);
		recentView.setLayoutParams(lp);
		// 设置最近浏览View的点击
		recentView.setItemClickListener(itemClickListener);

		// tab
		tabView.addTab("个券信息", "codeInfo", 0, codeInfoView);
		tabView.addTab("最近浏览", "rencent", 1, recentView);

		// 向持久化对象写入数据
		HybridApplication.getInstance(BondsApplication.getInstance()).getCore()
				.writeDataSet("bonds_dataset", "no_update", "false");
		HybridApplication.getInstance(BondsApplication.getInstance()).getCore()
				.writeDataSet("bonds_dataset", "quotes_update", "true");

	}
}
