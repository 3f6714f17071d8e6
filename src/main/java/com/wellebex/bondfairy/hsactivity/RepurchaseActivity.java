/*
 * Builds a money-market screen with four tabs: a repo table, a Shibor table, a deposit/loan rate
 * list and an LPR table, each with a footer that shows a date. renderContentView lays out the
 * navigation bar and tab view and registers each list under its action name. It then shows a
 * progress dialog and enqueues one request per action, all answered by the single
 * responseListener. buildTableJson turns a response array into an object holding heads, row cells,
 * the latest date and a column width. showPullList and showBondsList render that object, creating
 * an adapter on first use and refreshing it later, and static accessors expose the private views,
 * footers, action names and these methods to code holding an instance.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.BondsListView;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RepurchaseCallback;
import unnamed.ResultHandler;
import unnamed.RequestDispatcher;
import unnamed.QuoteUtils;
import unnamed.BondsNaviBar;
import unnamed.EmptyView;
import unnamed.TableAdapter;
import unnamed.RowAdapter;

public class RepurchaseActivity extends BaseActivity{

	/** 回购表 */
	private PullHListView repoTable;
	/**
	 * Each table's footer is inflated from table_footer and shows the table's date in its
	 * R.id.table_date TextView, or is hidden when there is none.
	 */
	private View repoFooter;
	private PullHListView shiborTable;
	private View shiborFooter;
	private BondsListView depositRateList;
	private View depositRateFooter;
	private PullHListView lprTable;
	private View lprFooter;
	/**tabs*/
	private BondsTabView tabView;
	
	/**
	 * Used for the repo action and for any action that matches none of the others; heads and keys
	 * are parallel, so the same index names a column and the field it reads.
	 */
	private String[] defaultHeads =
	{ "期限", "最高", "最低", "加权平均", "前加权平均", "日变化", "成交额", "前成交额" };
	private String[] defaultKeys =
	{ "term", "highRate", "lowRate", "rate", "preRate", "change", "volumn",
			"preVolumn" };
	
	/**
	 * Shibor columns: four heads read from four keys at the same indexes.
	 */
	private String[] shiborHeads = {"期限", "当日价", "前日价", "日变化"};
	private String[] shiborKeys = {"term", "rate", "preRate", "change"};
	/**
	 * The deposit/loan row's two fields hold nested arrays, which toPairRows later flattens into
	 * four-cell rows.
	 */
	private String[] depositHeads = {"存款", "贷款"};
	private String[] depositKeys = {"deposit", "loan"};
	private String[] lprHeads = {"期限", "日率", "日变化"};
	private String[] lprKeys = {"term", "rate", "change"};
	
	/** 四个表格分别对应的action */
	private final String[] actionNames =
	{  "listRepo", "listShibor", "catchRate", "listLPR"};
	
	private final String[] tabTitles =
	{ "质押式回购", "Shibor", "存贷款利率", "LPR"};
	
	/**
	 * Kept so that the static getActivity can return this activity.
	 */
	private Activity activity;
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject rootData) {

		activity = this;
		
		BaseLayout baseLayout = new BaseLayout(this);
		this.setContentView(baseLayout);
		BondsNaviBar navibar = new BondsNaviBar(this);
		navibar.setTitle("资金市场");
		navibar.getRightNaviButton().setVisibility(View.GONE);
		this.getHeader().addView(navibar);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		// One tab slot per action name, so adding an action needs a matching title and view.
		tabView = new BondsTabView(this, actionNames.length);
		tabView.setLayoutParams(param);
		baseLayout.getContent().addView(tabView);
		repoTable = new PullHListView(this);
		repoTable.setLayoutParams(param);
		repoFooter = View.inflate(this, R.layout.table_footer, null);
		repoTable.addListFooter(repoFooter);
		shiborTable = new PullHListView(this);
		shiborTable.setLayoutParams(param);
		shiborFooter = View.inflate(this, R.layout.table_footer, null);
		shiborTable.addListFooter(shiborFooter);
		depositRateList = new BondsListView(this);
		depositRateList.setLayoutParams(param);
		depositRateFooter = View.inflate(this, R.layout.table_footer, null);
		depositRateList.addFooterView(depositRateFooter);
		lprTable = new PullHListView(this);
		lprTable.setLayoutParams(param);
		lprFooter = View.inflate(this, R.layout.table_footer, null);
		lprTable.addListFooter(lprFooter);
		
		// Tab i pairs tabTitles[i], actionNames[i] and its list, in the order the requests are
		// sent.
		tabView.addTab(tabTitles[0], actionNames[0], 0, repoTable);
		tabView.addTab(tabTitles[1], actionNames[1], 1, shiborTable);
		tabView.addTab(tabTitles[2], actionNames[2], 2, depositRateList);
		tabView.addTab(tabTitles[3], actionNames[3], 3, lprTable);
		
		showProgressDialog();
		// The lists exist and are registered before any request goes out.
		requestTables();
	}
	
	/**
	 * Empty values become "--"; rate keys get "|O" and volume keys "|B" appended, and change
	 * values go through colorizeChange. For example, rate "1.85" gives "1.85|O", and an empty
	 * volumn gives "--|B".
	 */
	private String formatCell(String key, String value) {
		if (TextUtils.isEmpty(value)) {
			value = "--";
		}
		
		if (key.equalsIgnoreCase("highRate")) {
			value += "|O";
		} else if (key.equalsIgnoreCase("lowRate")) {
			value += "|O";
		} else if (key.equalsIgnoreCase("rate")) {
			value += "|O";
		} else if (key.equalsIgnoreCase("preRate")) {
			value += "|O";
		} else if (key.equalsIgnoreCase("volumn")) {
			value += "|B";
		} else if (key.equalsIgnoreCase("preVolumn")) {
			value += "|B";
		} else if (key.equalsIgnoreCase("change")) {
			value = QuoteUtils.colorizeChange(value);
		}
		return value;
	}
	
	/**
	 * Reads only the first row of source; that row must hold exactly two arrays, deposits then
	 * loans, each of objects with term and rate. For deposits [{term:"1Y",rate:"1.5"}] and loans
	 * [{term:"1Y",rate:"4.35"}] the result is [["1Y","1.5","1Y","4.35"]].
	 */
	private JSONArray toPairRows(JSONArray source) {
		JSONArray result = new JSONArray();
		String[] keys = {"term", "rate"};
		try {
			// An empty source throws here, and the exception is caught, so the method returns an
			// empty array.
			JSONArray row = source.getJSONArray(0);
			if (row.length() == 2) {
				try {
					JSONArray deposits = row.getJSONArray(0);
					JSONArray loans = row.getJSONArray(1);
					// Loops over deposits and indexes loans with the same i. If loans is shorter,
					// the inner catch stops the loop and keeps the rows already built.
					for (int i = 0; i < deposits.length(); ++i) {
						 JSONArray pairRow = new JSONArray();
						 pairRow.put(deposits.getJSONObject(i).getString(keys[0]));
						 pairRow.put(deposits.getJSONObject(i).getString(keys[1]));
						 pairRow.put(loans.getJSONObject(i).getString(keys[0]));
						 pairRow.put(loans.getJSONObject(i).getString(keys[1]));
						 result.put(pairRow);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Picks heads, keys, column width and date field by action. It builds one cell array per
	 * response object and records the latest date seen, then packs these under heads,
	 * contentDatas, date, multipages and lvWidth.
	 */
	private JSONObject buildTableJson(JSONArray dataArray, String action) {
		JSONObject jsonObj = new JSONObject();

		String[] heads = defaultHeads;
		String[] keys = defaultKeys;
		int lvWidth = 100;
		String dateKey = "date";
		
		// Repo matches none of these branches and keeps the defaults: width 100 and date field
		// "date".
		if (action.equalsIgnoreCase(actionNames[1])) { // Shibor
			heads = shiborHeads;
			keys = shiborKeys;
			lvWidth = 80;
		} else if (action.equalsIgnoreCase(actionNames[2])) { // 存贷款利率
			heads = depositHeads;
			keys = depositKeys;
			dateKey = "created";
		} else if (action.equalsIgnoreCase(actionNames[3])) { // LPR
			heads = lprHeads;
			keys = lprKeys;
			dateKey = "modified";
		}
		try {
			JSONArray contentDatas = new JSONArray();

			// Starts empty; each row's date field, parsed as yyyy-MM-dd, is folded in through
			// QuoteUtils.getLaterTime.
			String date = "";
			for (int index = 0; index < dataArray.length(); index++) {
				JSONArray item = new JSONArray();
				JSONObject itemObj = dataArray.getJSONObject(index);
				// heads and keys are indexed with the same i, so each heads array must be no
				// longer than its keys array. A null field shows as an empty cell.
				for (int i = 0; i < heads.length; ++i) {
					String key = keys[i];
					// A key with a slash joins two raw fields as "a|b" without formatCell. No key
					// array in this class contains one.
					String[] keyArr = key.split("/");
					if (keyArr.length > 1) {
						item.put((String) itemObj.get(keyArr[0]) + "|"
								+ (String) itemObj.get(keyArr[1]));
						continue;
					} else if (!itemObj.isNull(key)) {
						Object field = itemObj.get(key);
						// Only strings go through formatCell. Numbers and nested arrays, such as
						// the deposit and loan lists, are stored unchanged.
						if (field instanceof String) {
							item.put(formatCell(key, (String)field));
						} else {
							item.put(field);
						}
					} else {
						item.put(formatCell(key, ""));
					}
				}
				if (!itemObj.isNull(dateKey)) {
					date = QuoteUtils.getLaterTime(date,
							(String) itemObj.get(dateKey), 
							new SimpleDateFormat("yyyy-MM-dd"));
				}
				
				contentDatas.put(item);
			}
			// The readers cast this value straight back to String[], so it must be stored as the
			// array itself.
			jsonObj.put("heads", heads);
			jsonObj.put("contentDatas", contentDatas);
			jsonObj.put("date", date);
			jsonObj.put("multipages", false);
			jsonObj.put("lvWidth", lvWidth);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/*
	 * 请求表格数据
	 */
	private void requestTables() {
		// Four requests go out in action order, each to "repurchase/<action>.action", for example
		// "repurchase/listShibor.action", all sharing responseListener.
		RequestDispatcher.getInstance().enqueueRequest("repurchase/" + actionNames[0] + ".action",
				responseListener);
		RequestDispatcher.getInstance().enqueueRequest("repurchase/" + actionNames[1] + ".action",
				responseListener);
		RequestDispatcher.getInstance().enqueueRequest("repurchase/" + actionNames[2] + ".action",
				responseListener);
		RequestDispatcher.getInstance().enqueueRequest("repurchase/" + actionNames[3] + ".action",
				responseListener);
	}
	
	/**
	 * 刷新表格
	 * 
	 * @param pullTable
	 *            PullHListView
	 * @param tableFooter
	 *            表格的页脚
	 * @param context
	 * @param dataObj
	 *            表格数据
	 * @param action
	 *            表格对应的action
	 */
	private void showPullList(PullHListView pullTable, View tableFooter,
			Activity context, JSONObject dataObj, String action) {
		// An empty or failed response shows the EmptyView in place of the rows (a footer alone
		// would not show on a list that has no adapter yet) and hides the date footer.
		if (dataObj == null) {
			// 显示无数据的异常处理view
			EmptyView emptyView = new EmptyView(context);
			emptyView.setMessage("很抱歉，没有符合您筛选条件的债券");
			pullTable.setAdapter(emptyView);
			tableFooter.setVisibility(View.GONE);
			return;
		}
		// Stays empty if the heads entry cannot be read.
		String[] heads = new String[0];
		try {
			heads = (String[]) dataObj.get("heads");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int lvWidth = JsonUtils.getInt(dataObj, "lvWidth");
		JSONArray dataArray = JsonUtils.getArray(dataObj, "contentDatas");
		String date = JsonUtils.getStr(dataObj, "date");

		// An object whose contentDatas is missing or empty is shown the same way as a null object.
		if (dataArray == null || dataArray.length() == 0) {
			// 显示无数据的异常处理view
			EmptyView emptyView = new EmptyView(context);
			emptyView.setMessage("很抱歉，没有符合您筛选条件的债券");
			pullTable.setAdapter(emptyView);
			tableFooter.setVisibility(View.GONE);
			return;
		}

		pullTable.setColumnWidths(lvWidth, 3);
		pullTable.setTitles(heads);

		// The deposit/loan action renders pair rows through a RowAdapter, whatever list type is
		// passed in.
		if (action.equalsIgnoreCase(actionNames[2])) { // 存贷款
			// 刷新或显示存贷款表格
			RowAdapter mTableRAdapter = null;
			try {
				// If the current adapter is an EmptyView or another type, the cast fails and a new
				// adapter replaces it, so later data can recover an empty table.
				mTableRAdapter = (RowAdapter) pullTable.getAdapter();
			} catch (Exception ex) {
				mTableRAdapter = null;
			}
			
			JSONArray newDatas = toPairRows(dataArray);
			if (mTableRAdapter == null) {
				mTableRAdapter = new RowAdapter(context);
				mTableRAdapter.setData(newDatas);
				pullTable.setAdapter(mTableRAdapter);
			} else {
				mTableRAdapter.updateData(newDatas);
				mTableRAdapter.notifyDataSetChanged();
			}
		} else { 
			// 显示或更新表格数据
			TableAdapter tableAdapter = null;
			try {
				// Same cast fallback as above: a failed cast leads to a new TableAdapter.
				tableAdapter = (TableAdapter) pullTable.getAdapter();
			} catch (Exception ex) {
				tableAdapter = null;
			}
			if (tableAdapter == null) {
				tableAdapter = new TableAdapter(context);
				tableAdapter.setColumnWidths(lvWidth, 3);
				// A new adapter is given the full row set along with the column count from heads.
				tableAdapter.setDataWithRows(dataArray, heads.length);

				pullTable.setAdapter(tableAdapter);
			} else {
				// An existing adapter has the new rows passed to appendData, while the deposit
				// branch calls updateData instead.
				tableAdapter.appendData(dataArray);
				tableAdapter.notifyDataSetChanged();
			}
		}

		// The footer shows only when buildTableJson found a date.
		if (TextUtils.isEmpty(date)) {
			tableFooter.setVisibility(View.GONE);
		} else {
			((TextView) tableFooter.findViewById(R.id.table_date))
					.setText(date);
			tableFooter.setVisibility(View.VISIBLE);
		}
	
		// Reached only when rows were rendered, because both empty paths return before it.
		pullTable.setRefreshCallback(null);
	}

	/**
	 * 显示BondsListView数据
	 * 
	 * @param bondsListView
	 * @param tableFooter
	 * @param context
	 * @param dataObj
	 * @param action
	 */
	private void showBondsList(BondsListView bondsListView, View tableFooter,
			Activity context, JSONObject dataObj, String action) {
		// Same flow as showPullList's deposit branch, for a BondsListView and without setting
		// column widths. Heads are read only after the empty checks pass.
		if (dataObj == null) {
			// 显示无数据的异常处理view
			EmptyView emptyView = new EmptyView(context);
			emptyView.setMessage("很抱歉，没有符合您筛选条件的债券");
			bondsListView.setAdapter(emptyView);
			tableFooter.setVisibility(View.GONE);
			return;
		}
		JSONArray dataArray = JsonUtils.getArray(dataObj, "contentDatas");
		String date = JsonUtils.getStr(dataObj, "date");

		if (dataArray == null || dataArray.length() == 0) {
			// 显示无数据的异常处理view
			EmptyView emptyView = new EmptyView(context);
			emptyView.setMessage("很抱歉，没有符合您筛选条件的债券");
			bondsListView.setAdapter(emptyView);
			tableFooter.setVisibility(View.GONE);
			return;
		}

		String[] heads = new String[] {};
		try {
			heads = (String[]) dataObj.get("heads");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bondsListView.setTitles(heads);
		RowAdapter mTableRAdapter = null;
		try {
			mTableRAdapter = (RowAdapter) bondsListView.getAdapter();
		} catch (Exception ex) {
			mTableRAdapter = null;
		}
		
		// The cell rows from buildTableJson are flattened into four-cell deposit/loan rows before
		// display.
		JSONArray newDatas = toPairRows(dataArray);
		if (mTableRAdapter == null) {
			mTableRAdapter = new RowAdapter(context);
			mTableRAdapter.setData(newDatas);
			bondsListView.setAdapter(mTableRAdapter);
		} else {
			mTableRAdapter.updateData(newDatas);
			mTableRAdapter.notifyDataSetChanged();
		}

		if (TextUtils.isEmpty(date)) {
			tableFooter.setVisibility(View.GONE);
		} else {
			((TextView) tableFooter.findViewById(R.id.table_date))
					.setText(date);
			tableFooter.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Static wrappers let code outside the class call these private renderers on a given instance.
	 */
	public static JSONObject buildTableJsonFor(RepurchaseActivity a, JSONArray dataArray, String action) {
		return a.buildTableJson(dataArray, action);
	}
	
	public static void showPullListFor(RepurchaseActivity a, PullHListView lv, 
			View footer, Activity activity, JSONObject dataObj, String action) {
		a.showPullList(lv, footer, activity, dataObj, action);
	}
	
	/**
	 * Each static getter returns the named private member of the given instance.
	 */
	public static Activity getActivity(RepurchaseActivity a) {
		return a.activity;
	}
	
	public static View getShiborFooter(RepurchaseActivity a) {
		return a.shiborFooter;
	}
	
	public static PullHListView getShiborTable(RepurchaseActivity a) {
		return a.shiborTable;
	}
	
	public static View getRepoFooter(RepurchaseActivity a) {
		return a.repoFooter;
	}
	
	public static PullHListView getRepoTable(RepurchaseActivity a) {
		return a.repoTable;
	}
	
	public static View getLprFooter(RepurchaseActivity a) {
		return a.lprFooter;
	}
	
	public static PullHListView getLprTable(RepurchaseActivity a) {
		return a.lprTable;
	}
	
	public static View getDepositRateFooter(RepurchaseActivity a) {
		return a.depositRateFooter;
	}
	
	public static BondsListView getDepositRateList(RepurchaseActivity a) {
		return a.depositRateList;
	}
	
	public static void showBondsListFor(RepurchaseActivity a, BondsListView lv, 
			View tableFooter, Activity act, JSONObject dataObj, String action) {
		a.showBondsList(lv, tableFooter, act, dataObj, action);
	}
	
	public static String[] getActionNames(RepurchaseActivity a) {
		return a.actionNames;
	}
	
	/**
	 * A field initializer, so it runs during construction, before renderContentView sends the
	 * requests that use it. The callback receives this activity for both of its arguments.
	 */
	private ResultHandler responseListener = new RepurchaseCallback(this, this);
}
