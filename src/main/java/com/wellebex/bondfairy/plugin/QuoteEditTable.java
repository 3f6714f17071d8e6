/*
 * Shows an editable list built from the `tableItemData` array in the first JSON argument. The list
 * view is inflated and attached to the parent once, then reused. Each `show` creates a fresh
 * adapter holding the whole array, so earlier rows are replaced rather than added to. Row
 * deletions go to one listener that is shared across every adapter this plugin creates.
 */
package com.wellebex.bondfairy.plugin;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EditTableAdapter;
import unnamed.EditTableItemDeleteListener;
import unnamed.ItemDeleteListener;

public class QuoteEditTable extends BondsUIPlugin {

	private ListView listView;
	
	/**
	 * Created once per plugin instance and passed to each new adapter, so deletions from any
	 * rebuilt list reach the same handler.
	 */
	private ItemDeleteListener callback = new EditTableItemDeleteListener(this);
	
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
		
		JSONArray tableItemData = JsonUtils.getArray(config, "tableItemData");
		
		// Without a config, or with an absent or empty item array, the method returns before
		// touching the parent or the existing list. Its previous contents and visibility stay as
		// they were.
		if (config == null || tableItemData == null || tableItemData.length() == 0) {
			return;
		}
		
		parent.setOrientation(LinearLayout.VERTICAL);
		
		int height = calcHeight(context, parent, config);
		
		int columnWidth = JsonUtils.getInt(config, "lvWidth");
		boolean multiPages = JsonUtils.getBoolean(config, "multipages");
		int pageNum = JsonUtils.getInt(config, "page_num");
		
		if (listView == null) {
			listView = (ListView) View.inflate(context, R.layout.bonds_edit_table, null);
			// The height comes from the base class `calcHeight` but is applied only when the list
			// is first inflated.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			listView.setLayoutParams(params);	
			parent.addView(listView);
		}
		
		listView.setVisibility(View.VISIBLE);
		
		EditTableAdapter adapter = new EditTableAdapter(context);
		adapter.setDeleteListener(callback);
		adapter.appendItems(tableItemData);
		listView.setAdapter(adapter);
	}

}
