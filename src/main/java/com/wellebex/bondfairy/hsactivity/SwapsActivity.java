/*
 * Shows interest-rate swap quotes in four tabs, one PullHListView per curve: FR007, SHIBOR-1D,
 * DEPO_F01Y and SHIBOR-3M. Each resume shows a progress dialog and sends four requests to the same
 * swapsCallback. That callback reaches the lists and the table builder through the static getters
 * and ...For methods. buildSwapsTable turns a reply's rows into cells keyed by headKeys, and
 * renderSwapsList draws that object into a given list, replacing any rows already shown.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BondsNaviBar;
import unnamed.EmptyView;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;
import unnamed.SwapsHandler;
import unnamed.TableAdapter;

public class SwapsActivity extends BaseActivity {

	/**
	 * Set in renderContentView; getHostActivity returns null before that.
	 */
	private Activity activity;
	private BondsTabView tabView;

	private PullHListView fr007List;
	private PullHListView shibor1List;
	private PullHListView depoList;
	private PullHListView shibor3List;

	private final String swapsUrl = "repurchase/listSwaps.action";
	/**
	 * headTitles and headKeys pair index by index and must keep equal lengths.
	 */
	private String[] headTitles = { "期限", "买入价", "卖出价", "市场价" };
	private String[] headKeys = { "term", "buyPrice", "sellPrice", "marketPrice" };

	private ResultHandler swapsCallback;

	// Constructor
	public SwapsActivity() {
		// Built here so the handler exists before onResume sends the first requests.
		this.swapsCallback = new SwapsHandler(this, this);
	}

	// View
	public static PullHListView getFr007List(SwapsActivity activity) {
		return activity.fr007List;
	}

	public static PullHListView getShibor1List(SwapsActivity activity) {
		return activity.shibor1List;
	}

	public static PullHListView getDepoList(SwapsActivity activity) {
		return activity.depoList;
	}

	public static PullHListView getShibor3List(SwapsActivity activity) {
		return activity.shibor3List;
	}

	/**
	 * An empty value becomes "--". The three price columns get an "|O" suffix, with zero or
	 * unparsable values shown as "--|O", and term passes through. For example, buyPrice "2.45"
	 * gives "2.45|O" and sellPrice "0" gives "--|O". An empty marketPrice turns into "--", fails
	 * to parse and gives "--|O".
	 */
	private String formatCellValue(String key, String value) {
		if (TextUtils.isEmpty(value)) {
			value = "--";
		}
		if (key.equalsIgnoreCase("marketPrice") || key.equalsIgnoreCase("sellPrice")) {
			try {
				double price = Double.valueOf(value);
				value = (price == 0) ? "--|O" : value + "|O";
			} catch (Exception e) {
				value = "--|O";
			}
		}
		if (key.equalsIgnoreCase("buyPrice")) {
			try {
				double price = Double.valueOf(value);
				value = (price == 0) ? "--|O" : value + "|O";
			} catch (Exception e) {
				value = "--|O";
			}
		}
		return value;
	}

	public static JSONObject buildSwapsTableFor(SwapsActivity activity, JSONArray dataList) {
		return activity.buildSwapsTable(dataList);
	}

	/**
	 * Builds the object renderSwapsList reads: heads, contentDatas with one JSONArray of cells per
	 * row, multipages false and lvWidth 50. Because all four keys are put after the loop, a
	 * JSONException in any row leaves the result with no keys.
	 */
	private JSONObject buildSwapsTable(JSONArray dataList) {
		JSONObject data = new JSONObject();
		try {
			JSONArray contentData = new JSONArray();
			for (int i = 0;i < dataList.length(); i++) {
				JSONArray rowData = new JSONArray();
				JSONObject targetDataItem = dataList.getJSONObject(i);
				for (int j = 0; j < headTitles.length; j++) {
					String key = headKeys[j];
					String[] keyParts = key.split("/");
					// No headKey holds "/", so the two-field branch does not run with the current
					// keys.
					if (keyParts.length > 1) {
						rowData.put((String) targetDataItem.get(keyParts[0])
								+ "|" + (String) targetDataItem.get(keyParts[1]));
					} else {
						// A missing or null key shows as an empty cell.
						if (!targetDataItem.isNull(key)) {
							rowData.put(formatCellValue(key,(String)targetDataItem.get(key)));
						} else {
							// formatCellValue turns this "" into "--" for term and "--|O" for a
							// price column.
							rowData.put(formatCellValue(key, ""));
						}
					}
				}
				contentData.put(rowData);
			}
			data.put("heads", headTitles);
			data.put("contentDatas", contentData);
			data.put("multipages", false);
			data.put("lvWidth", 50);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/*加载利率互换数据*/
	private void requestSwaps() {
		// The category parameter selects the curve, and all four requests share one callback.
		RequestDispatcher.getInstance().enqueueRequest(
				swapsUrl + "?category=FR007", swapsCallback);
		RequestDispatcher.getInstance().enqueueRequest(
				swapsUrl + "?category=SHIBOR-1D", swapsCallback);
		RequestDispatcher.getInstance().enqueueRequest(
				swapsUrl + "?category=DEPO_F01Y", swapsCallback);
		RequestDispatcher.getInstance().enqueueRequest(
				swapsUrl + "?category=SHIBOR-3M", swapsCallback);
	}

	public static void renderSwapsListFor(SwapsActivity activity, PullHListView listView, Activity mActivity,
			JSONObject data) {
		activity.renderSwapsList( listView, mActivity, data);

	}

	/**
	 * Null data or an empty contentDatas always shows an EmptyView; there is no first-page check
	 * because there is no paging. heads falls back to an empty array, which gives zero cells per
	 * row if the key is missing.
	 */
	private void renderSwapsList( PullHListView listView, Activity mActivity,
			JSONObject data) {
		if (data == null) {
				EmptyView empty = new EmptyView(mActivity);
				empty.setMessage("很抱歉，没有符合您筛选条件的债券");
				listView.setAdapter(empty);
		} else {
			String[] titles = new String[0];
			try {
				titles = (String[]) data.get("heads");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int columnWidth = JsonUtils.getInt(data,"lvWidth");
			JSONArray values = JsonUtils.getArray(data, "contentDatas");

			if (values == null || values.length() == 0) {
					EmptyView empty = new EmptyView(mActivity);
					empty.setMessage("很抱歉，没有符合您筛选条件的债券");
					listView.setAdapter(empty);
				return;
			}
			listView.setColumnWidthDefault(columnWidth);
			listView.setTitles(titles);
			TableAdapter adapter = null;
			try {
				adapter = (TableAdapter) listView.getAdapter();
			} catch (Exception e) {
			}
			if (adapter == null) {
				adapter = new TableAdapter(mActivity);
				// On a new adapter, column widths are set before the rows are loaded.
				adapter.setColumnWidths(columnWidth);
				adapter.setDataWithRows(values, titles.length);
				listView.setAdapter(adapter);
			} else {
				// Every resume asks again, so the answer replaces the rows shown.
				adapter.setData(values);
				adapter.notifyDataSetChanged();
			}
			listView.setRefreshCallback(null);
		}
	}

	public static Activity getHostActivity(SwapsActivity activity) {
		return activity.activity;
	}

	@Override
	protected void onResume() {
		// Each resume reloads all four tabs, and the dialog is shown before the requests are
		// queued.
		super.onResume();
		showProgressDialog();
		requestSwaps();
	}

	@Override
	public void renderContentView(Bundle saveInstanceState,
			JSONObject headParams) {
		// The four lists are created empty and stay empty until their replies are rendered.
		activity = this;
		BaseLayout layout = new BaseLayout(this);
		setContentView(layout);
		
		BondsNaviBar titleView = new BondsNaviBar(this);
		titleView.setTitle("利率互换");
		titleView.getRightNaviButton().setVisibility(View.GONE);
		getHeader().addView(titleView);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Four tab slots match the four lists below, and tab indexes 0 to 3 follow the order of
		// the requests in requestSwaps.
		tabView = new BondsTabView(this, 4);
		tabView.setLayoutParams(params);
		layout.getContent().addView(tabView);

		fr007List = new PullHListView(this);
		fr007List.setLayoutParams(params);
		shibor1List = new PullHListView(this);
		shibor1List.setLayoutParams(params);
		depoList = new PullHListView(this);
		depoList.setLayoutParams(params);
		shibor3List = new PullHListView(this);
		shibor3List.setLayoutParams(params);

		tabView.addTab("FR007", "fr007", 0, fr007List);
		tabView.addTab("SHIBOR-1D", "shibor1", 1, shibor1List);
		tabView.addTab("DEPO_F01Y", "depo", 2, depoList);
		tabView.addTab("SHIBOR-3M", "shibor3", 3, shibor3List);

		
	}
}
