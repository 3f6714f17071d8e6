/*
 * Shows a sortable quote table whose columns are chosen by numeric field ids. `show` reads the ids
 * from `headid`, or falls back to a fixed list of 13. It turns them into titles and inflates the
 * list once, resizing it on later shows. It then builds a new adapter over `data` with the chosen
 * columns. `getAdapter` gives outside code the most recent adapter, which is null until the first
 * successful show.
 */
package com.wellebex.bondfairy.plugin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QuoteTableHelper;
import unnamed.SelfStockItemClickListener;
import unnamed.SortedQuoteAdapter;

public class QuoteSelfStock extends BondsUIPlugin {

	private PullHListView listView;
	private SortedQuoteAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener = new SelfStockItemClickListener(this);
	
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
		
		// Each id is narrowed to a byte, so values above 127 wrap; for example 200 is stored as
		// -56.
		byte[] indexes = null;
		try {
			JSONArray headid = config.getJSONArray("headid");
			if (headid != null) {
				indexes = new byte[headid.length()];
				for (int i = 0; i < headid.length(); i++) {
					indexes[i] = (byte) headid.getInt(i);
				}
			}
		} catch (JSONException e) {
			// A missing `headid` or any non-integer entry discards the whole list, not just the
			// bad entry.
			indexes = null;
		}

		if (indexes == null) {
			// The fallback has 13 ids, so the adapter then expects 13 values per row.
			indexes = new byte[] {50, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13, 14, 11};
		}
		
		String[] titles = QuoteTableHelper.titlesForFields(indexes);
		
		JSONArray data = JsonUtils.getArray(config, "data");

		if(listView == null) {
			listView = (PullHListView) View.inflate(context, R.layout.bonds_table, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			listView.setLayoutParams(params);
			listView.setItemClickListener(itemClickListener);
			parent.addView(listView);
		} else {
			// A reused list only has its height updated. Its click listener and its place in the
			// parent stay as they were first set.
			listView.getLayoutParams().height = height;
		}
		
		listView.setColumnWidth(90);
		listView.setVisibility(View.VISIBLE);
		listView.setTitles(titles);
		adapter = new SortedQuoteAdapter(context);
		adapter.setFirstColumnWidth(90);
		adapter.setColumnIndexes(indexes);
		adapter.setDataWithRows(data, indexes.length);
		listView.setAdapter(adapter);
		// The refresh callback is cleared, so this table never pages.
		listView.setRefreshCallback(null);
	}

	public static SortedQuoteAdapter getAdapter(QuoteSelfStock plugin) {
		return plugin.adapter;
	}

}
