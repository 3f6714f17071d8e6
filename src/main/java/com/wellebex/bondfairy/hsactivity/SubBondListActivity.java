/*
 * Builds a two-tab bond subscription screen: a new-bond list filtered by three spinners and paged
 * by pull-to-refresh, and a table of the user's own subscriptions. Each resume re-arms the
 * subscribed list's send flag and sets resetPaging. requestBondLists then sends every list whose
 * flag is "true" to the shared bondListCallback. The handler and listener objects built in the
 * constructor reach private state through the static getters and ...For methods. Replies are
 * turned into rows by formatBondList or buildTableData and drawn by renderBondList or
 * renderSubscribedList. Both renderers share resetPaging, and whichever draws a non-empty reply
 * first clears it.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.bondfairy.views.pulllist.PullToRefreshListView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BondsNaviBar;
import unnamed.BondTableAdapter;
import unnamed.EmptyView;
import unnamed.QuoteUtils;
import unnamed.RefreshListener;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;
import unnamed.SpinnerView;
import unnamed.SubBondDetailClickListener;
import unnamed.SubBondFilterClickListener;
import unnamed.SubBondItemClickListener;
import unnamed.SubBondListHandler;
import unnamed.SubBondRefreshListener;
import unnamed.SubBondTrackClickListener;
import unnamed.TableAdapter;

public class SubBondListActivity extends BaseActivity {
	// View

	private BondsTabView tabView;
	/**
	 * New-bond list; after each render its page state is set from how many rows came back.
	 */
	private PullToRefreshListView bondListView;
	/**
	 * Holds the my-subscription table and shares the item click and refresh listeners with
	 * bondListView.
	 */
	private PullHListView subscribedListView;
	// Data
	private HashMap<String, String> newBondParams;
	/**
	 * Holds query parameters as strings, like newBondParams, plus a "send" flag. requestBondLists
	 * sends a list only when its flag is "true" and sets it back to "false" right after.
	 */
	private HashMap<String, String> mySubscribeParams;
	// 记录申购信息，用于申购购买点击事件的跳转到债券详情
	private JSONArray subscribeRecords;

	/**
	 * Both URLs are relative; requestBondLists appends the query string built by getParams.
	 */
	private final String listUrl = "subscribe/subscribeList.action";
	private final String selfListUrl = "subscribe/subscribeSelfList.action";
	// Data filter
	/** 筛选Spinner对应key值, 依次为债券品种，评级，期限 */
	private final String[] filterKeys = { "category", "rank", "maturity" };
	/** 筛选Spinner对应下拉框内容, 依次为债券品种，评级，期限 */
	private final String[] categoryNames = { "债券品种", "短融", "SCP", "中票", "PPN" };
	/**
	 * Each values array pairs index by index with its names array, so the two must keep equal
	 * lengths. Index 0 is the placeholder label, and its value, "" here, applies no filter.
	 */
	private final String[] categoryValues = { "", "dr", "scp", "zp", "ppn" };
	private final String[] ratingNames = { "主体评级", "AAA", "AA+", "AA", "AA-", "A+",
			"A", "A-" };
	private final String[] ratingValues = { "", "AAA", "AA+", "AA", "AA-", "A+",
			"A", "A-" };
	private final String[] maturityNames = { "期限", "1年(含)以下", "1-3年(含)",
			"3-5年(含)", "5-7年(含)", "7-10年(含)", "10年以上" };
	/**
	 * Maturity uses "0" rather than "" for its unfiltered first entry, and that is also the
	 * initial maturity value in newBondParams.
	 */
	private final String[] maturityValues = { "0", "1", "2", "3", "4", "5", "6" };
	/** 我的申购标题行 */
	private final String[] columnTitles = { "债券名称", "申购状态", "配售量(万元)", "申购量",
			"利率", "申购时间" };
	/**
	 * Pairs index by index with columnTitles. buildTableData reads one field per key, and a key
	 * written as "a/b" would join two fields into one cell.
	 */
	private final String[] columnKeys = { "name", "status", "allocationAmount",
			"amount", "rate", "date" };

	// Listener & callback
	private ResultHandler bondListCallback;
	/**
	 * Handed to each BondTableAdapter in renderBondList.
	 */
	private View.OnClickListener detailClickListener;
	private RefreshListener pullRefreshListener;

	// Life cycle
	// Activity
	private Activity activity;
	/**
	 * Builds the view tree and the initial request parameters. It must run before onResume, which
	 * writes to mySubscribeParams. The listeners attached here already exist because the
	 * constructor creates them.
	 */
	@Override
	public void renderContentView(Bundle saveInstanceState,
			JSONObject headParams) {
		super.renderContentView(saveInstanceState, headParams);
		activity = this;
		// Starts empty so buildTableData has an array to append to from the first reply.
		subscribeRecords = new JSONArray();

		BaseLayout layout = new BaseLayout(this);
		setContentView(layout);

		BondsNaviBar titleView = new BondsNaviBar(this);
		titleView.setTitle("我要申购");
		titleView.setRightButton("images/icons/call", callClickListener);
		getHeader().addView(titleView);

		// One MATCH_PARENT params object is reused for the tab view, the new-bond page and the
		// subscribed list.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tabView = new BondsTabView(this, 2);
		tabView.setLayoutParams(params);
		layout.getContent().addView(tabView);
		
		LinearLayout newBondPage = new LinearLayout(this);
		newBondPage.setOrientation(LinearLayout.VERTICAL);
		newBondPage.setLayoutParams(params);
		// The filter row has a fixed height of 40dp; the list below takes the rest of the page.
		LinearLayout.LayoutParams filterParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				QuoteUtils.dpToPx(this, 40f));

		// 新发债券筛选框
		LinearLayout filterGroup = new LinearLayout(this);
		filterGroup.setLayoutParams(filterParams);
		newBondPage.addView(filterGroup);

		// 债券品种spinner
		SpinnerView category = new SpinnerView(this);
		category.setData(categoryNames, categoryValues);
		// Each spinner is tagged with the key newBondParams uses for its filter, and all three
		// share filterClickListener.
		category.setTag(filterKeys[0]);
		category.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		filterGroup.addView(category);
		category.setOnItemSelectedListener(filterClickListener);

		// 主体评级spinner
		SpinnerView rating = new SpinnerView(this);
		rating.setData(ratingNames, ratingValues);
		rating.setTag(filterKeys[1]);
		rating.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		filterGroup.addView(rating);
		rating.setOnItemSelectedListener(filterClickListener);

		// 期限spinner
		SpinnerView maturity = new SpinnerView(this);
		maturity.setData(maturityNames, maturityValues);
		maturity.setTag(filterKeys[2]);
		maturity.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		filterGroup.addView(maturity);
		maturity.setOnItemSelectedListener(filterClickListener);
		
		// 新发债券列表
		bondListView = new PullToRefreshListView(this);
		// Zero height with weight 1 lets the list fill whatever the 40dp filter row leaves of the
		// page.
		bondListView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		bondListView.setOnItemClickListener(itemClickListener);
		bondListView.setOnRefreshListener(pullRefreshListener);
		newBondPage.addView(bondListView);
		
		subscribedListView = new PullHListView(this);
		subscribedListView.setLayoutParams(params);
		subscribedListView.setItemClickListener(itemClickListener);
		subscribedListView.setRefreshCallback(pullRefreshListener);

		// 将新发预定和我的预订加入到TabView中
		tabView.addTab("新发债券",
				"0", 0, newBondPage);
		tabView.addTab("我的申购",
				"1", 1, subscribedListView);

		// 新发债券参数
		newBondParams = new HashMap<String, String>();
		// The initial filters match each spinner's first entry: no category, no rating and
		// maturity "0". Start 0 with length 15 asks for the first 15 rows, and send "true" makes
		// the first requestBondLists fetch this list.
		newBondParams.put(filterKeys[0], "");
		newBondParams.put(filterKeys[1], "");
		newBondParams.put(filterKeys[2], "0");
		newBondParams.put("start", String.valueOf(0));
		newBondParams.put("length", String.valueOf(15));
		newBondParams.put("send", "true");
		// 我的预订参数
		mySubscribeParams = new HashMap<String, String>();
		// No filters here; paging starts at row 0 with 15 rows per request.
		mySubscribeParams.put("start", String.valueOf(0));
		mySubscribeParams.put("length", String.valueOf(15));
		mySubscribeParams.put("send", "true");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the subscribed list is re-armed here. The new-bond list is sent again only if its
		// own flag is already "true", as it is after renderContentView. resetPaging makes the
		// coming replies replace rows instead of appending them.
		mySubscribeParams.put("send", "true");
		resetPaging = true;
		requestBondLists();
		
	}
	/*UI*/

	
	
	/*加载新发债券和我的申购数据*/
	private void requestBondLists() {
		// The flag is cleared right after queuing, so a repeated call sends nothing until the flag
		// is re-armed. The dialog is shown only when a sent list has no "page" key, that is, on a
		// first load. For example, with page "true" in both maps the requests go out without a
		// dialog.
		String paramString = "";
		boolean useProgress = false;

		// Request bond list only when params set, abort otherwise
		if (newBondParams.get("send").equalsIgnoreCase("true")) {
			paramString = getParams(newBondParams);
			RequestDispatcher.getInstance().enqueueRequest(
					listUrl + "?" + paramString, bondListCallback);
			newBondParams.put("send", "false");
			if (newBondParams.get("page") == null) {
				useProgress = true;
			}
		}

		// Request subscribed list only when params set, abort otherwise
		if (mySubscribeParams.get("send").equalsIgnoreCase("true")) {
			paramString = getParams(mySubscribeParams);
			RequestDispatcher.getInstance().enqueueRequest(
					selfListUrl + "?" + paramString, bondListCallback);
			mySubscribeParams.put("send", "false");
			if (mySubscribeParams.get("page") == null) {
				useProgress = true;
			}
		}

		if (useProgress) {
			showProgressDialog();
		}
	}

	// New bond table and pagination views
	
	
	/*格式化申购数据*/
	private JSONArray formatBondList(JSONArray bonds) {
		
		// Adds the display fields termInfo, info, needIMG and needBtn, all as strings, to each
		// bond in place and collects the bonds in a new array. A JSONException ends the loop, and
		// the bonds handled so far are returned.
		JSONArray array = new JSONArray();
		try {
			for(int m = 0; m < bonds.length(); m++) {
				JSONObject bond = bonds.getJSONObject(m);
				// These three reads call the base checkNull, not the URL-encoding override below,
				// and rating comes from the key "rank1". If the reads give "3Y", "AAA" and "10",
				// termInfo is "3Y/AAA/10亿"; an amount of "--" gets no unit.
				String term = super.checkNull(bond, filterKeys[2]);
				String rating = super.checkNull(bond, filterKeys[1] + "1");
				String amount = super.checkNull(bond, "planAmount");
				if (!amount.equalsIgnoreCase("--")) {
					amount += "亿";
				}
				String termInfo = term + "/" + rating + "/" + amount;
				bond.put("termInfo", termInfo);
				
				bond.put("info", "");
				// icon 如果是合作券商，则显示“合作券商”标识，否为为空
				bond.put("needIMG", "false");
				if (!bond.isNull("isDistributor")) {
					if (bond.getString("isDistributor").trim().equalsIgnoreCase("Y")) {
						bond.put("needIMG","true");
					}
				}
				
				// status goes through the encoding override, which leaves a plain "2" unchanged.
				// Status "2" hides the button; any other value, including a missing one, shows it.
				if (checkNull(bond, "status").equalsIgnoreCase("2")) {
					bond.put("needBtn", "false");
				} else {
					bond.put("needBtn", "true");
				}
				
				array.put(bond);
			}
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Draws one page of new bonds. A page counts as first unless the params hold "page" = "true".
	 * An empty reply shows an EmptyView only on a first page; otherwise it changes nothing and
	 * leaves resetPaging set.
	 */
	private void renderBondList(HashMap<String, String> currentParams, PullToRefreshListView listView,
			Activity activity, JSONArray data) {
		String paramFlag = currentParams.get("page");
		boolean firstPage = paramFlag == null
				|| !paramFlag.equalsIgnoreCase("true");

		if (data == null || data.length() == 0) {
			if (firstPage) {
				EmptyView empty = new EmptyView(activity);
				empty.setMessage("很抱歉，没有符合您筛选条件的债券");
				listView.setAdapter(empty);
			}
		} else {
			listView.postRefreshComplete();
			BondTableAdapter adapter = null;
			// If a different adapter type is installed, the cast throws. The caught exception
			// leaves adapter null, so a fresh BondTableAdapter replaces it.
			try {
				adapter = (BondTableAdapter) listView.getAdapter();
			} catch (Exception e) {
			}
			if (adapter == null) {
				adapter = new BondTableAdapter(activity);
				adapter.setData(data);
				listView.setAdapter(adapter);
			} else {
				// When onResume has set resetPaging, these rows replace the old ones; otherwise
				// they form a further page and are appended.
				if (resetPaging) {
					adapter.setData(data);
				} else {
					adapter.appendData(data);
				}
				adapter.notifyDataSetChanged();
			}
			adapter.setClickListener(detailClickListener);

			// if data length less than expect, it indicates no more data,
			// else don't know if data still left, keep it on
			int dataLength = data.length();
			// A short page means there is no more data. On appends the limit is a fixed 15; on a
			// reset it is the "length" parameter. With length "15", 9 rows give updatePageState(1,
			// true, false) and 15 rows keep paging on with true. The reset branch also clears
			// resetPaging, so later replies append.
			if (!resetPaging) {
				if (dataLength < 15) {
					listView.updatePageState(
							1, true, false);
				} else {
					listView.updatePageState(
							1, true, true);
				}
			} else {
				resetPaging = false;
				if (dataLength < Integer.valueOf(currentParams.get("length"))) {
					listView.updatePageState(
							1, true, false);
				} else {
					listView.updatePageState(
							1, true, true);
				}
			}
		}
	}

	/**
	 * Draws the subscription table from the object built by buildTableData: "heads" gives the
	 * titles, "lvWidth" the default column width and "contentDatas" the rows. Null data or no rows
	 * shows an EmptyView only on a first page, and the empty-rows path returns without clearing
	 * resetPaging.
	 */
	private void renderSubscribedList(HashMap<String, String> currentParams, PullHListView listView,
			Activity activity, JSONObject data) {
		String paramFlag = currentParams.get("page");
		boolean firstPage = paramFlag == null
				|| !paramFlag.equalsIgnoreCase("true");
		if (data == null) {
			if (firstPage) {
				EmptyView empty = new EmptyView(activity);
				empty.setMessage("很抱歉，没有符合您筛选条件的债券");
				listView.setAdapter(empty);
			}
		} else {
			String[] titles = columnTitles;
			try {
				// buildTableData stores heads as a String[] object, so the cast holds. If the key
				// is missing, columnTitles stay in use.
				titles = (String[]) data.get("heads");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int columnWidth = JsonUtils.getInt(data,"lvWidth");
			JSONArray values = JsonUtils.getArray(data, "contentDatas");

			if (values == null || values.length() == 0) {
				if (firstPage) {
					EmptyView empty = new EmptyView(activity);
					empty.setMessage("很抱歉，没有符合您筛选条件的债券");
					listView.setAdapter(empty);
				}
				return;
			}
			// The first column is fixed at 150, while the other columns take the lvWidth value.
			listView.setColumnWidth(150);
			listView.setColumnWidthDefault(columnWidth);
			listView.setTitles(titles);
			listView.refresh();
			TableAdapter adapter = null;
			try {
				adapter = (TableAdapter) listView.getAdapter();
			} catch (Exception e) {
			}
			if (adapter == null) {
				adapter = new TableAdapter(activity);
				// Each row arrives as one JSONArray of cells, with titles.length cells per row.
				adapter.setDataWithRows(values, titles.length);
				adapter.setFirstColumnWidth(150);
				adapter.setColumnWidths(columnWidth);
				listView.setAdapter(adapter);
			} else {
				if (resetPaging) {
					adapter.setData(values);
				} else {
					adapter.appendData(values);
				}
				adapter.notifyDataSetChanged();
			}

			// if data length less than expect, it indicates no more data,
			// else don't know if data still left, keep it on
			int dataLength = values.length();
			// Same rule as renderBondList: fewer rows than expected ends paging, and the reset
			// branch clears the shared resetPaging.
			if (!resetPaging) {
				if (dataLength < 15) {
					listView.setRefreshState(
							1, true, false);
				} else {
					listView.setRefreshState(
							1, true, true);
				}
			} else {
				resetPaging = false;
				if (dataLength < Integer.valueOf(currentParams.get("length"))) {
					listView.setRefreshState(
							1, true, false);
				} else {
					listView.setRefreshState(
							1, true, true);
				}
			}
		}
	}

	/**
	 * 加载债券详情
	 */
	private void openBondDetail(JSONObject bond, boolean subscribe) {
		// Opens the hybrid detail page with the bond's fields packed into one query string, and
		// subscribe adds detail=true. The override checkNull URL-encodes every field, so a quote
		// in a name becomes %27 and cannot close the single-quoted params literal below. Missing
		// fields become empty. On a JSONException no page opens.
		JSONObject detailPage = new JSONObject();
		try {
			detailPage.put("startpage", "subscribeBondDetail.html");
			String name = checkNull(bond, "name");
			String code = checkNull(bond, "code");
			String id = checkNull(bond, "bondId");
			String amount = checkNull(bond, "amount");
			String yield = checkNull(bond, "yield");
			String sid = checkNull(bond, "subscribeId");
			String comments = checkNull(bond, "comments");
			String status = checkNull(bond, "status");
			String rateRange = checkNull(bond, "rateRange");
			String rateRangeDH = checkNull(bond, "rateRangeDH");
			String tenderEndDay = checkNull(bond, "tenderEndDay");

			// org.json accepts this lenient text with unquoted keys and single-quoted strings.
			detailPage.put("head", new JSONObject("{title:{text:'申购详情',fontsize:''}}"));

			// code, id, amount and yield each get a literal "c" in front of their value.
			String urlParam = "bondcode=c" + code + "&bondId=c" + id + "&name=" + name
					+ "&amount=c" + amount + "&yield=c" + yield
					+ "&subscribeId=" + sid + "&comments=" + comments
					+ "&status=" + status + "&rateRange=" + rateRange
					+ "&rateRangeDH=" + rateRangeDH + "&tenderEndDay=" + tenderEndDay;
			if (subscribe) {
				urlParam += "&detail=true";
			}
			detailPage.put("body", new JSONObject("{cache:'',params:'" + urlParam
					+ "'}"));
			HybridApplication.getInstance(activity).getCore()
					.openPage("head_only", detailPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*初始化table*/
	private JSONObject buildTableData(JSONArray dataList) {
		// Turns subscription records into table rows, one cell per column key. It returns heads,
		// contentDatas, multipages false and lvWidth 150 for renderSubscribedList. A reset
		// restarts subscribeRecords; otherwise records are appended, so record i stays aligned
		// with row i as the adapter replaces or appends.
		JSONObject tableData = new JSONObject();
		String[] titles = columnTitles;
		String[] keyNames = columnKeys;
		try {
			JSONArray contentDatas = new JSONArray();
			if (resetPaging) {
				subscribeRecords = new JSONArray();
			}
			for (int i = 0; i < dataList.length(); i++) {
				JSONArray rowData = new JSONArray();
				JSONObject targetDataItem = dataList.getJSONObject(i);
				for (int j = 0; j < titles.length; j++) {
					String keyName = keyNames[j];
					// 如果keyName中带有"/", 表明本列需要显示两个字段(第一个为主要，第二个次要)
					String[] splitKeys = keyName.split("/");
					// None of the current columnKeys holds "/", so only the else branch runs with
					// these keys.
					if (splitKeys.length > 1) {
						rowData.put((String) targetDataItem.get(splitKeys[0]) + "|"
								+ (String) targetDataItem.get(splitKeys[1]));
					} else {
						// Each cell reads its value through the base checkNull, then formats it
						// with formatCellValue.
						rowData.put(formatCellValue(keyName, super.checkNull(
								targetDataItem, keyName)));
					}
				}
				// The row is built before "status" is overwritten with bondStatus. The table
				// therefore shows the original status, while the stored record carries bondStatus.
				// A missing bondStatus makes getString throw, which ends the loop and leaves
				// tableData with no keys at all.
				contentDatas.put(rowData);
				// 记录当前条目，供点击某条时使用
				targetDataItem.put("status", targetDataItem.getString("bondStatus"));
				subscribeRecords.put(targetDataItem);
			}
			tableData.put("heads", titles);
			tableData.put("contentDatas", contentDatas);
			tableData.put("multipages", false);
			tableData.put("lvWidth", 150);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tableData;
	}

	/**
	 * An empty value becomes "--". A numeric status of 0, 1 or 2 becomes its label, while other
	 * numbers and text stay as they are. Every column except name gets a "|B" suffix. For example,
	 * status "1" gives "配售结束|B", rate "" gives "--|B" and name "" gives "--".
	 */
	private String formatCellValue(String key, String value) {
		if (TextUtils.isEmpty(value)) {
			value = "--";
		}
		if (key.equalsIgnoreCase("status")) {
			try {
				int code = Integer.valueOf(value);
				switch (code) {
				case 0:
					value = "等待配售";
					break;
				case 1:
					value = "配售结束";
					break;
				case 2:
					value = "已撤销";
					break;
				}
			} catch (NumberFormatException e) {
				// Do nothing and remain its original value
			}
		}
		if (!key.equalsIgnoreCase("name")) {
			value += "|B";
		}

		return value;
	}

	/**
	 * Returns "" for a missing or JSON-null key; otherwise it returns the value URL-encoded as
	 * UTF-8. For example, "AA+" becomes "AA%2B" and spaces become "+".
	 */
	@Override
	public String checkNull(JSONObject obj, String key) {
		String value = "";
		try {
			if (!obj.isNull(key)) {
				value = obj.getString(key);
				value = URLEncoder.encode(value,"UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * These static methods hand private fields and methods to the helper objects created in the
	 * constructor. The maps, views and records returned are the live objects, so changes made
	 * through them affect the next request or render.
	 */
	public static HashMap getNewBondParams(SubBondListActivity activity) {
		return activity.newBondParams;
	}

	public static JSONArray formatBondListFor(SubBondListActivity activity,
			JSONArray bonds) {
		return activity.formatBondList(bonds);
	}

	public static void renderSubscribedListFor(SubBondListActivity activity,
			HashMap params, PullHListView listView, Activity mActivity,
			JSONObject data) {
		activity.renderSubscribedList(params, listView, mActivity, data);
	}

	public static void renderBondListFor(SubBondListActivity activity, 
			HashMap params, PullToRefreshListView listView, Activity mActivity,
			JSONArray data) {
		activity.renderBondList(params, listView, mActivity,
				data);
	}

	public static void openBondDetailFor(SubBondListActivity activity,
			JSONObject bond, boolean subscribe) {
		activity.openBondDetail(bond, subscribe);
	}

	public static PullToRefreshListView getBondListView(
			SubBondListActivity activity) {
		return activity.bondListView;
	}

	public static JSONObject buildTableDataFor(SubBondListActivity activity,
			JSONArray bondList) {
		return activity.buildTableData(bondList);
	}

	/**
	 * Returns null until renderContentView has run.
	 */
	public static Activity getHostActivity(SubBondListActivity activity) {
		return activity.activity;
	}

	public static HashMap getSelfParams(SubBondListActivity activity) {
		return activity.mySubscribeParams;
	}

	public static PullHListView getSubscribedListView(
			SubBondListActivity activity) {
		return activity.subscribedListView;
	}

	public static BondsTabView getTabView(SubBondListActivity activity) {
		return activity.tabView;
	}

	public static JSONArray getSubscribeRecords(SubBondListActivity activity) {
		return activity.subscribeRecords;
	}

	/**
	 * Sends only the lists whose send flag is "true" at call time.
	 */
	public static void triggerRequests(SubBondListActivity activity) {
		activity.requestBondLists();
	}

	/**
	 * Creates every handler and listener before renderContentView attaches them, and each one
	 * receives this activity. The three listener fields declared below have no initialisers, so
	 * these assignments stand.
	 */
	public SubBondListActivity() {
		this.bondListCallback = new SubBondListHandler(this, this);
		this.callClickListener = new SubBondTrackClickListener(this);
		this.itemClickListener = new SubBondItemClickListener(this);
		this.detailClickListener = new SubBondDetailClickListener(this);

		this.pullRefreshListener = new SubBondRefreshListener(this);
		this.filterClickListener = new SubBondFilterClickListener(this);
	}

	AdapterView.OnItemClickListener itemClickListener;

	View.OnClickListener callClickListener;

	View.OnClickListener filterClickListener;


}
