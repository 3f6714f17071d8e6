/*
 * Shows a paged table with config-driven headers, column widths and an optional date footer.
 * `show` inflates the list once and resizes it on later calls. It rebuilds the footer and a fresh
 * adapter each time, and enables paging through the shared listener only when `multipages` is
 * true. `execute` posts `appendData` and `setData` to the UI thread as runnables that receive this
 * plugin. The static accessors let code outside the class read the view, adapter, footer and page
 * number, and set the page number.
 */
package com.wellebex.bondfairy.plugin;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QuoteTableAppendRunnable;
import unnamed.QuoteTableItemClickListener;
import unnamed.QuoteTablePagingListener;
import unnamed.QuoteTableUpdateRunnable;
import unnamed.RefreshListener;
import unnamed.TableAdapter;

public class QuoteTable extends BondsUIPlugin {

	private PullHListView listView;

	private TableAdapter adapter;
	
	private View footerView;
	
	/**
	 * Set from `page_num` on each show and by `setPageNum`. `show` passes it to the list's refresh
	 * state.
	 */
	private int pageNum;
	
	/**
	 * Created once, and attached to the list only when the config asks for multiple pages.
	 */
	private RefreshListener pageEndListener = new QuoteTablePagingListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new QuoteTableItemClickListener(this);
	
	@Override
	public void hide() {
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void show(HybridActivity context, HybridView parent, JSONArray args) {
		
		JSONObject config = null;
		try {
			config = args.getJSONObject(0);
		} catch (JSONException e) {
		}
		
		if (config == null) {
			return;
		}
		
		parent.setOrientation(LinearLayout.VERTICAL);
		
		int height = calcHeight(context, parent, config);
		
		JSONArray headsJson = JsonUtils.getArray(config, "heads");
		
		// Entries that fail to read as strings stay null in `heads`. The array length still sets
		// the row width passed to the adapter.
		String[] heads = new String[headsJson.length()];
		for (int i = 0; i < headsJson.length(); i++) {
			try {
				heads[i] = headsJson.getString(i);
			} catch (JSONException e) {
			}
		}
		
		int columnCount = JsonUtils.getInt(config, "lvWidth");
		boolean multiPages = JsonUtils.getBoolean(config, "multipages", false);
		pageNum = JsonUtils.getInt(config, "page_num");
		String date = JsonUtils.getStr(config, "date");
		JSONArray contents = JsonUtils.getArray(config, "contentDatas");
		boolean pageEnd = JsonUtils.getBoolean(config, "pageEnd", false);
		
		if(listView == null) {
			listView = (PullHListView) View.inflate(context, R.layout.bonds_table, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			listView.setLayoutParams(params);
			listView.setItemClickListener(itemClickListener);
			parent.addView(listView);
		} else {
			listView.getLayoutParams().height = height;
		}
		
		int colWidth = JsonUtils.getInt(config, "colWidth");
		// A `colWidth` of 0 or absent leaves the list's column width and the adapter's first
		// column width at their defaults.
		if (colWidth != 0) {
			listView.setColumnWidth(colWidth);
		}

		listView.setColumnWidthDefault(columnCount);
		
		// The footer is removed first so that repeated shows never add it twice. It is added back
		// only when a date is given.
		if (footerView != null) {
			listView.removeListFooter(footerView);
		}
		
		if (!TextUtils.isEmpty(date)) {
			// One footer view is inflated once and reused, with only its date text replaced.
			if (footerView == null) {
				footerView = View.inflate(context, R.layout.table_footer, null);
			}
			TextView dateTextView = (TextView) footerView.findViewById(R.id.table_date);
			dateTextView.setText(date);
			listView.addListFooter(footerView);
		}
		
		listView.refresh();
		listView.setVisibility(View.VISIBLE);
		listView.setTitles(heads);
		adapter = new TableAdapter(context);
		
		if (colWidth != 0) {
			adapter.setFirstColumnWidth(colWidth);
		}
		
		adapter.setColumnWidths(columnCount);
		adapter.setDataWithRows(contents, heads.length);
		listView.setAdapter(adapter);
		if (multiPages) {
			listView.setRefreshCallback(pageEndListener);
		} else {
			listView.setRefreshCallback(null);
		}
		// The third argument is the inverse of `pageEnd`. With `pageEnd` true in the config it
		// receives false.
		listView.setRefreshState(pageNum, true, !pageEnd);
	}

	@Override
	public PluginResult execute(String action, JSONArray args,
			String callbackId) {
		
		PluginResult result = null;
		
		if(!(hybrid.getActivity() instanceof HybridActivity)){
			return new PluginResult(PluginResult.Status.ERROR);
		}
		
		HybridActivity context = (HybridActivity) hybrid.getActivity();
		
		// Both actions only post work. `result` stays null, so the base class still handles the
		// action and decides the returned value.
		if ("appendData".equals(action)) {
			context.runOnUiThread(new QuoteTableAppendRunnable(this, args));
		} else if ("setData".equals(action)) {
			context.runOnUiThread(new QuoteTableUpdateRunnable(this, args));
		}
		
		if (result == null) {
			result = super.execute(action, args, callbackId);
		}
		
		return result;
	}

	/**
	 * Returns the value just stored, so a caller can set and read the page number in one step.
	 */
	public static int setPageNum(QuoteTable plugin, int num) {
		plugin.pageNum = num;
		return plugin.pageNum;
	}

	public static PullHListView getListView(QuoteTable plugin) {
		return plugin.listView;
	}

	public static TableAdapter getAdapter(QuoteTable plugin) {
		return plugin.adapter;
	}

	public static View getFooterView(QuoteTable plugin) {
		return plugin.footerView;
	}

	public static int getPageNum(QuoteTable plugin) {
		return plugin.pageNum;
	}

}
