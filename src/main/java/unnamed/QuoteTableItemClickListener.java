/*
 * Reports a tap on a quote table row to the hybrid page as an onItemClick event, and does nothing
 * unless the table's activity is a HybridActivity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.bondfairy.plugin.QuoteTable;
import com.wellebex.hybrid.app.HybridActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteTableItemClickListener implements AdapterView.OnItemClickListener
{
	final QuoteTable table;
	
	public QuoteTableItemClickListener(final QuoteTable table)
	{
		this.table = table;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		if (table.hybrid.getActivity() instanceof HybridActivity) {
			JSONObject jso = new JSONObject();
			try {
				// The index is sent as a string, so position 3 arrives as "3".
				jso.put("index", String.valueOf(position)); //$NON-NLS-1$
			} catch (JSONException e) {
				// The event still fires, with null data.
				jso = null;
			}
			
			((HybridActivity) table.hybrid.getActivity()).fireEvent("onItemClick", jso); //$NON-NLS-1$
		}
	}
	
}
