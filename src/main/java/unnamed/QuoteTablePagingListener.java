/*
 * Turns the quote table's refresh and load-more callbacks into pageUp and pageDown events for the
 * hybrid page. Both send the table's current page number as a string, and each fires only when the
 * host activity is a HybridActivity.
 */
package unnamed;

import com.wellebex.bondfairy.plugin.QuoteTable;
import com.wellebex.hybrid.app.HybridActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteTablePagingListener implements RefreshListener
{
	final QuoteTable table;
	
	public QuoteTablePagingListener(final QuoteTable table)
	{
		this.table = table;
	}
	
	@Override
	public void onRefresh()
	{
		if (table.hybrid.getActivity() instanceof HybridActivity) {
			JSONObject jso = new JSONObject();
			try {
				// This listener reads the stored page number but never changes it, so the value is
				// whatever the last update set.
				jso.put("page_num", String.valueOf(QuoteTable.getPageNum(table))); //$NON-NLS-1$
			} catch (JSONException e) {
				jso = null;
			}
			
			((HybridActivity) table.hybrid.getActivity()).fireEvent("pageUp", jso); //$NON-NLS-1$
		}
	}
	
	@Override
	public void onLoadMore()
	{
		if (table.hybrid.getActivity() instanceof HybridActivity) {
			JSONObject jso = new JSONObject();
			try {
				jso.put("page_num", String.valueOf(QuoteTable.getPageNum(table))); //$NON-NLS-1$
			} catch (JSONException e) {
				jso = null;
			}
			
			((HybridActivity) table.hybrid.getActivity()).fireEvent("pageDown", jso); //$NON-NLS-1$
		}
	}
	
}
