/*
 * Hosts a search view inside a hybrid container and carries search actions from script to it.
 * `show` inflates the view once, wires its item and add-button listeners, and applies the type,
 * keyboard mode and loading state from the config. If `addFlag` is set, it also fills the view
 * from `codelist`. `execute` handles `result` by posting a `SearchResultRunnable` to the UI
 * thread. It handles `notifyChange` by rebuilding items from the stored `selfBond_quotes` config.
 * Every action except `result` also reaches the base class.
 */
package com.wellebex.bondfairy.plugin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.SearchGeniusView;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SearchAddBondListener;
import unnamed.SearchItemClickListener;
import unnamed.SearchResultRunnable;

public class QuoteSearch extends BondsUIPlugin {
	
	private SearchGeniusView searchView;
	
	private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);

	View.OnClickListener clickListener = new SearchAddBondListener(this);

	@Override
	public void hide() {
		if (searchView != null) {
			searchView.hideKeyboard();
			searchView.setVisibility(View.GONE);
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
		
		//返回信息
		String backEvent = JsonUtils.getStr(config, "backEvent");
		// The value is stored on the activity's intent under the same key and is overwritten on
		// every show, so only the latest config's value remains.
		hybrid.getActivity().getIntent().putExtra("backEvent", backEvent);
		
		if (searchView == null) {
			searchView = (SearchGeniusView) View.inflate(context, R.layout.bonds_search, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, parent.getHeight());
			searchView.setLayoutParams(params);
			searchView.setOnItemClickListener(itemClickListener);
			searchView.setClickListener(clickListener);
			parent.addView(searchView);
		}
		
		int type = JsonUtils.getInt(config, "type");
		// Type 256 turns searching off before the type is set. Any other type leaves the searching
		// flag as an earlier show left it.
		if (type == 256){
			searchView.setSearching(false);
		}
		searchView.setSearchType(type);
		
		int keyBoardType = JsonUtils.getInt(config, "keyBoardType");
		if (keyBoardType == 1) {
			searchView.setSearchMode(R.id.num_abc);
		}
		
		// `addFlag` defaults to true when absent. It controls both the loading state and whether
		// `codelist` seeds the items.
		boolean addFlag = JsonUtils.getBoolean(config, "addFlag", true);
		searchView.setLoadingState(addFlag);
		
		if (addFlag) {
			JSONArray codelist = JsonUtils.getArray(config, "codelist");
			// Entries that are not objects are skipped. An absent or empty list leaves the items
			// from an earlier show in place.
			if (codelist != null && codelist.length() > 0) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < codelist.length(); i++) {
					try {
						JSONObject item = codelist.getJSONObject(i);
						list.add(JsonUtils.getStr(item, "code"));
					} catch (JSONException e) {
					}
				}
				searchView.setItems(list);
			}
		}
		
		searchView.loadHistory();
		searchView.setVisibility(View.VISIBLE);
	}

	/**
	 * A static way into the private `applyCode`. The plugin must already have been shown, because
	 * `applyCode` uses `searchView` without a null check.
	 */
	public static void dispatchResult(QuoteSearch plugin, JSONObject config) {
		plugin.applyCode(config);
	}
	
	private void applyCode(JSONObject config) {
		String code = JsonUtils.getStr(config, "code");
		searchView.filter(code);
		searchView.scheduleRefresh();
	}

	@Override
	public PluginResult execute(String action, JSONArray args,
			String callbackId) {
		
		PluginResult result = null;
		
		// This check applies to every action, so with a non-`HybridActivity` host even unknown
		// actions return ERROR rather than reaching the base class.
		if(!(hybrid.getActivity() instanceof HybridActivity)){
			return new PluginResult(PluginResult.Status.ERROR);
		}
		if ("result".equals(action)) {
			
			JSONObject config = null;
			
			try {
				config = args.getJSONObject(0);
			} catch (JSONException e) {
			}
			// `config` may be null when the first argument is missing. OK is returned at once,
			// before the posted work runs.
			hybrid.getActivity().runOnUiThread(new SearchResultRunnable(this, config));
			
			result = new PluginResult(PluginResult.Status.OK);
		} else if ("notifyChange".equals(action) && searchView != null) {
			// Items are rebuilt from the "selfBond_quotes" config, an array of objects with a
			// "code". On a parse error the old items stay, and the view is still reloaded and
			// shown. Before the first show there is no view to change.
			try {
				String stock = HybridApplication.getInstance(hybrid.getActivity()).getCore().readConfig("selfBond_quotes");
				JSONArray array = new JSONArray(stock);
				List<String> items = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					items.add(array.getJSONObject(i).getString("code"));
				}
				searchView.setItems(items);
			} catch (JSONException e) {
			}
			searchView.loadHistory();
			searchView.setVisibility(View.VISIBLE);
			searchView.switchAdapter();
		}
		
		// `notifyChange` and unknown actions leave `result` null, so for them the base class
		// decides what is returned.
		if (result == null) {
			result = super.execute(action, args, callbackId);
		}
		
		return result;
	}
	
}
