/*
 * Shows one quote view inside a hybrid container. `show` reads the first JSON argument and
 * inflates the view on the first call only, adding it to the parent. It then passes in the code,
 * type and name. Later calls reuse the same view, and `hide` only sets it to GONE, so the view
 * stays attached between calls.
 */
package com.wellebex.bondfairy.plugin;

import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.SingleStockView;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteComposite extends BondsUIPlugin {

	private SingleStockView stockView;
	
	@Override
	public void hide() {
		if (stockView != null) {
			stockView.setVisibility(View.GONE);
		}
	}

	@Override
	public void show(HybridActivity context, HybridView parent, JSONArray args) {
		
		JSONObject config = null;
		try {
			config = args.getJSONObject(0);
		} catch (JSONException e) {
		}
		
		// A missing or non-object first argument returns before any change, so a hidden view stays
		// hidden.
		if (config == null) {
			return;
		}
		
		parent.setOrientation(LinearLayout.VERTICAL);
		
		if (stockView == null) {
			stockView = (SingleStockView) View.inflate(context, R.layout.bonds_single_stock, null);
			// The height is copied from the parent's current height only when the view is first
			// created. Later shows keep that first height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, parent.getHeight());
			stockView.setLayoutParams(params);
			parent.addView(stockView);
		}
		
		stockView.setStock(JsonUtils.getStr(config, "code"), JsonUtils.getInt(config, "type"), JsonUtils.getStr(config, "name"));

		stockView.setVisibility(View.VISIBLE);
	}

}
