/*
 * Applies one page of quote rows to a QuoteTable. It reads page_num, date, contentDatas and
 * pageEnd from the first element of the response array and appends the rows to the table's
 * adapter. It then writes the footer date, sets the list's refresh state and notifies the adapter.
 */
package unnamed;

import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.plugin.QuoteTable;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteTableAppendRunnable implements Runnable
{
	final QuoteTable table;
	/**
	 * The response array; only index 0 is read.
	 */
	final JSONArray array;
	
	public QuoteTableAppendRunnable(final QuoteTable table, final JSONArray array)
	{
		this.table = table;
		this.array = array;
	}
	
	@Override
	public void run()
	{
		// Only the first element is used. If it is missing or not an object, the exception is
		// swallowed and nothing changes.
		JSONObject jso = null;
		try {
			jso = array.getJSONObject(0);
		} catch (JSONException e) {
		}
		
		if (jso != null) {
			QuoteTable.getListView(table).refresh();
			
			QuoteTable.setPageNum(table, JsonUtils.getInt(jso, "page_num")); //$NON-NLS-1$
			String date = JsonUtils.getStr(jso, "date"); //$NON-NLS-1$
			JSONArray contentDatas = JsonUtils.getArray(jso, "contentDatas"); //$NON-NLS-1$
			boolean endPage = JsonUtils.getBoolean(jso, "pageEnd", false); //$NON-NLS-1$
			
			// Adds the rows after the adapter's current ones (the "appendData" action).
			QuoteTable.getAdapter(table).appendData(contentDatas);
			
			// The date is written only while the footer exists and is visible.
			if (QuoteTable.getFooterView(table) != null && QuoteTable.getFooterView(table).isShown()) {
				TextView tvDate = (TextView) QuoteTable.getFooterView(table).findViewById(R.id.table_date);
				tvDate.setText(date);
			}
			// After an append, paging always restarts at page 1. The last argument is false only
			// when "pageEnd" is true; a missing key counts as false.
			QuoteTable.getListView(table).setRefreshState(1, true, !endPage);
			// Notifying comes last, so the list redraws once with the appended rows and the new
			// refresh state.
			QuoteTable.getAdapter(table).notifyDataSetChanged();
		}
	}
	
}
