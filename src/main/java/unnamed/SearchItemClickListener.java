/*
 * Turns a tap on a search result into a selectStock event holding the stock's code, type, name and
 * stockKey. It first resets the no_update flag in the shared bonds dataset, then builds the stock
 * from one of two sources: a JSON row from a SearchGeniusAdapter, or a MacsCodeQuery item from any
 * other adapter.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.wellebex.armo.sdk.common.busi.macs.MacsCodeQuery;
import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.plugin.QuoteSearch;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final QuoteSearch search;
	
	public SearchItemClickListener(final QuoteSearch search)
	{
		this.search = search;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		if (search.hybrid.getActivity() instanceof HybridActivity) {
			final String noUpdate = (String) HybridApplication.getInstance(BondsApplication.getInstance()).getCore().readDataSet("bonds_dataset", "no_update");
			// A missing flag, or one equal to "false" ignoring case, is left alone; any other
			// value, such as "true", is reset to "false" and recent_update is set to "true".
			if (noUpdate != null && !noUpdate.equalsIgnoreCase("false")) {
				HybridApplication.getInstance(BondsApplication.getInstance()).getCore().writeDataSet("bonds_dataset", "no_update", "false");
				HybridApplication.getInstance(BondsApplication.getInstance()).getCore().writeDataSet("bonds_dataset", "recent_update", "true");
			}
			
			JSONObject stock = new JSONObject();
			
			Adapter adapterwrap = adapter.getAdapter();
			if (adapterwrap instanceof SearchGeniusAdapter) {
				SearchGeniusAdapter geniusadapter = (SearchGeniusAdapter) adapterwrap;
				try {
					JSONObject stockinfo = geniusadapter.getItemAt(position);
					stock.put("code", stockinfo.getString("code"));
					// A null or missing type falls back to "33280", but code, name and id must be
					// present, or the whole stock becomes null and the event is fired with null.
					stock.put("type", !stockinfo.isNull("type") ? stockinfo.getString("type") : "33280"); //$NON-NLS-1$
					stock.put("name", stockinfo.getString("name")); //$NON-NLS-1$ //$NON-NLS-2$
					stock.put("stockKey", stockinfo.getString("id")); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (JSONException e) {
					stock = null;
				}
			} else {
				// Any other adapter must hold MacsCodeQuery items at each position.
				MacsCodeQuery codeinfo = (MacsCodeQuery) adapter.getItemAtPosition(position);
				try {
					stock.put("code", codeinfo.getStockCode()); //$NON-NLS-1$
					stock.put("type", codeinfo.getStockType()); //$NON-NLS-1$
					stock.put("name", codeinfo.getStockName()); //$NON-NLS-1$
					stock.put("stockKey", codeinfo.getStockKey()); //$NON-NLS-1$
				} catch (JSONException e) {
					stock = null;
				}
			}
			
			((HybridActivity) search.hybrid.getActivity()).fireEvent("selectStock", stock);
		}
	}
	
}
