/*
 * Shows the yield curves of seven bond categories as one table section each in a pinned-header
 * list. On render it seeds dataCache with one entry per category name, shows a progress dialog,
 * then loads data. It reuses the list stored in config if it was saved today and is non-empty;
 * otherwise it sends one request per type code. buildPageContent fills a category's entry with
 * column titles, formatted cells and its latest update time. updateList saves the list and a
 * timestamp, pushes the list into the adapter and shows the newest date in the footer. Static
 * wrappers expose private state and methods to other classes.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.thirdpart.PinnedHeaderListView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.widget.BaseLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CurveExpandableListener;
import unnamed.CurveInfoHandler;
import unnamed.JsonTableAdapter;
import unnamed.BondsNaviBar;
import unnamed.QuoteUtils;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;
import unnamed.ItemClickListener;

public class CurveInfoActivity extends BaseActivity {
	private Activity activity;

	/**
	 * 0:国债 , 1:国开债 , 2:非国开债, 3:央票, 4:1年短融, 5:3年中票, 6:5年中票
	 */
	private final String[] types = new String[] { "GZ", "GKZ", "FGKZ", "YP", "YNDR", "SNZP",
			"WNZP" };
	/** 收益曲线类别名称（与types对应 ）, 0:国债, 1:国开债, 2:非国开债, 3:央票, 4:1年短融, 5:3年中票, 6:5年中票 */
	private final String[] typeNames = new String[] { "国债", "国开债", "非国开债", "央票", "1年短融", "3年中票",
			"5年中票" };
	/** 类型参数标识 */
	private final String typeKey = "type";

	private final String requestUrl = "curveInfo/listCurveInfo.action";
	/** 收益曲线日期 */
	private final String dateKey = "updatetime";
	/** 期限，前收益率，日变动，周变动 */
	private final String[] titles = new String[] { "期限", "前收益率", "日变动", "周变动" };
	/**
	 * Keys read from each result row, index-aligned with titles.
	 */
	private final String[] valueKeys = new String[] { "year", "currentRate", "bp", "weekBp" };
	/** 评级，前收益率，日变动，周变动 */
	private final String[] ratingTitles = new String[] { "评级", "前收益率", "日变动", "周变动" };
	/**
	 * Used instead of titles/valueKeys for categories at index 4 and above (1年短融, 3年中票, 5年中票).
	 */
	private final String[] ratingValueKeys = new String[] { "abbr", "currentRate", "bp", "weekBp" };

	/**
	 * One JSONObject per category in typeNames order, each holding "head" and, once built,
	 * "title", "cache", "date" and "contentDatas".
	 */
	private JSONArray dataCache;

	private PinnedHeaderListView listView;
	private int counter = 0;
	private View footerView;

	private ResultHandler dataCallback = new CurveInfoHandler(this, this);

	ItemClickListener headerListener = new CurveExpandableListener(this);

	/**
	 * Post-increment: returns the value before the increment, so the first call returns 0 and
	 * leaves counter at 1.
	 */
	public static int incrementCounter(CurveInfoActivity activity) {
		return activity.counter++;
	}

	public static int getCounter(CurveInfoActivity activity) {
		return activity.counter;
	}

	/**
	 * Turns a raw field into display text; an empty or null value becomes "--" before the
	 * key-specific suffix is applied.
	 */
	private String formatValue(String key, String value) {
		if (TextUtils.isEmpty(value) || value == null) {
			value = "--";
		}
		if (key.equalsIgnoreCase("bp") || key.equalsIgnoreCase("weekBp")
				|| key.equalsIgnoreCase("monthBp")) {
			// bp, weekBp and monthBp are change columns, so QuoteUtils colours them by sign.
			value = QuoteUtils.colorizeChange(value);
		} else if (key.equalsIgnoreCase("currentRate")) {
			// Placeholders stay unmarked; a real rate such as "2.85" becomes "2.85|O".
			if (!value.equals("---") && !value.equals("--")) {
				value += "|O";
			}
		} else if (key.equalsIgnoreCase("abbr")) {
			// Keeps the text after the first full-width parenthesis, e.g. "中票（AAA）" becomes
			// "AAA）"; without one the value is unchanged.
			String[] split = value.split("（");
			if (split.length > 1) {
				value = split[1];
			}
		} else if (key.equalsIgnoreCase("year")) {
			// Year values get a unit suffix, e.g. "5" becomes "5Y".
			value += "Y";
		}
		return value;
	}

	public static JSONArray getDataCache(CurveInfoActivity activity) {
		return activity.dataCache;
	}

	private void buildHeads() {
		dataCache = new JSONArray();
		for (String str : typeNames) { // 为每种类别添加表格头
			JSONObject obj = new JSONObject();
			try {
				obj.put("head", str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dataCache.put(obj);
		}
	}

	/**
	 * Static pass-through to the private updateList.
	 */
	public static void updateList(CurveInfoActivity activity, PinnedHeaderListView listView,
			JSONArray list) {
		activity.updateList(listView, list);
	}

	public static void buildPageContent(CurveInfoActivity activity, JSONArray results, int i) {
		activity.buildPageContent(results, i);
	}

	private void updateList(PinnedHeaderListView listView, JSONArray list) {
		// The timestamp is what isCacheToday reads back to decide whether the stored list is still
		// usable.
		HybridApplication.getInstance(activity).getCore().writeConfig("curveinfo_date",
				System.currentTimeMillis() + "");
		HybridApplication.getInstance(activity).getCore().writeConfig("curveinfolist", list.toString());
		JsonTableAdapter adapter = null;
		try {
			// Reuses the current adapter if the cast succeeds; otherwise a new JsonTableAdapter is
			// installed.
			adapter = (JsonTableAdapter) listView.getAdapter();
		} catch (Exception e) {
			adapter = null;
		}
		if (adapter == null) {
			adapter = new JsonTableAdapter(this);
			adapter.setData(list);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
		try {
			// 更新时间
			String laterDate = "";
			// Reduces every entry's "date" to the latest one; if any entry lacks "date", getString
			// throws and the footer is left unchanged.
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				String date = obj.getString("date");
				laterDate = QuoteUtils.getLaterTime(laterDate, date, new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss"));
			}
			if (!TextUtils.isEmpty(laterDate)) {
				TextView tv = (TextView) footerView.findViewById(R.id.table_date);
				tv.setText(laterDate);
				footerView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// end 更新时间
	}

	/**
	 * Fills the dataCache entry at index i from a response; an index outside 0..6 makes get throw,
	 * and the entry stays unchanged.
	 */
	private void buildPageContent(JSONArray results, int i) {
		try {
			JSONObject obj = (JSONObject) dataCache.get(i);
			String[] columnTitles = titles;
			String[] columnKeys = valueKeys;
			// Indices 0–3 use the term column, 4–6 the rating column.
			if (i > 3) {
				columnTitles = ratingTitles;
				columnKeys = ratingValueKeys;
			}
			// 表头
			JSONArray titleRow = new JSONArray();
			for (int j = 0; j < columnTitles.length; j++) {
				String head = columnTitles[j];
				titleRow.put(head);
				obj.put("title", titleRow);
			}
			// end 表头

			// 表单元格
			JSONArray contents = new JSONArray();
			// Raw response rows, kept alongside the formatted cells under "cache".
			JSONArray cache = new JSONArray();
			String updatetime = "";
			for (int j = 0; j < results.length(); j++) {
				JSONArray row = new JSONArray();
				JSONObject o = results.getJSONObject(j);
				cache.put(o);
				for (int k = 0; k < columnTitles.length; k++) {
					String key = columnKeys[k];
					// A null field shows as an empty cell.
					if (!o.isNull(key)) {
						String cell = (String) o.get(key);
						row.put(formatValue(key, cell));
					} else {
						row.put(formatValue(key, ""));
					}
				}
				// Tracks the latest updatetime across the rows; rows without one do not affect it.
				if (!o.isNull(dateKey)) {
					String date = (String) o.get(dateKey);
					updatetime = QuoteUtils.getLaterTime(updatetime, date, new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss"));
				}
				contents.put(row);
			}
			obj.put("cache", cache);
			obj.put("date", updatetime);
			obj.put("contentDatas", contents);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares year, month and day of the stored millisecond timestamp with now, in local time.
	 */
	private boolean isCacheToday() {
		String date = HybridApplication.getInstance(activity).getCore().readConfig("curveinfo_date");
		if (date != null && !TextUtils.isEmpty(date.trim())) {
			Date newDate = new Date(Long.parseLong(date));
			Date today = new Date();
			// 缓存日期与今天为同一天
			if (newDate.getYear() == today.getYear() && newDate.getMonth() == today.getMonth()
					&& newDate.getDate() == today.getDate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a same-day, parseable, non-empty stored list avoids the network; a parse failure or an
	 * empty array falls back to requesting every type.
	 */
	private void loadCurves() {
		if (!isCacheToday()) {
			requestAllTypes();
		} else {
			try {
				String cache = HybridApplication.getInstance(activity).getCore().readConfig(
						"curveinfolist");
				JSONArray array = new JSONArray(cache);
				if (array == null || array.length() == 0) {
					requestAllTypes();
					return;
				}
				// The dialog is closed here only on the cache path.
				hideProgressDialog();
				updateList(listView, array);
			} catch (JSONException e) {
				e.printStackTrace();
				requestAllTypes();
			}
		}
	}

	private void requestAllTypes() {
		// Sends one request for each of the seven type codes, all to the same dataCallback.
		for (String s : types) {
			RequestDispatcher.getInstance().enqueueRequest(requestUrl + "?" + typeKey + "=" + s,
					dataCallback);
		}
	}

	public static Activity getHostActivity(CurveInfoActivity activity) {
		return activity.activity;
	}

	public static String[] getTypeNames(CurveInfoActivity activity) {
		return activity.typeNames;
	}

	public static PinnedHeaderListView getListView(CurveInfoActivity activity) {
		return activity.listView;
	}

	public static String[] getTypes(CurveInfoActivity activity) {
		return activity.types;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jsonData) {
		activity = this;
		BaseLayout layout = new BaseLayout(this);
		this.setContentView(layout);

		BondsNaviBar navi = new BondsNaviBar(this);
		navi.setTitle("收益率曲线");
		navi.getRightNaviButton().setVisibility(View.GONE);
		getHeader().addView(navi);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		View contentView = View.inflate(this, R.layout.curve_layout, null);
		contentView.setLayoutParams(layoutParam);
		layout.getContent().addView(contentView);

		// listView and footerView must be set before loadCurves, since updateList uses both.
		listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		footerView = View.inflate(this, R.layout.table_footer, null);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		listView.setItemClickListener(headerListener);
		// end 初始化一些控件

		// 拼接表格头
		buildHeads();

		showProgressDialog();
		// 加载数据（当天缓存或网络请求）
		loadCurves();
	}

}
