/*
 * Applies the first object of a response array to the quote table. It records the page number,
 * replaces the adapter rows, shows the date in the footer when that is visible, then sets the
 * list's refresh state before redrawing.
 */
package unnamed;

import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.plugin.QuoteTable;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteTableUpdateRunnable implements Runnable
{
	final QuoteTable table;
	final JSONArray array;
	
	public QuoteTableUpdateRunnable(final QuoteTable table, final JSONArray array)
	{
		this.table = table;
		this.array = array;
	}
	
	@Override
	public void run()
	{
		JSONObject jso = null;
		try {
			// A parse failure leaves jso null, so an empty or malformed array changes nothing.
			jso = array.getJSONObject(0);
		} catch (JSONException e) {
		}
		
		if (jso != null) {
			// Same steps as QuoteTableAppendRunnable, except the rows are replaced through setData
			// and the page number comes from the response.
			QuoteTable.getListView(table).refresh();
			
			QuoteTable.setPageNum(table, JsonUtils.getInt(jso, "page_num")); //$NON-NLS-1$
			String date = JsonUtils.getStr(jso, "date"); //$NON-NLS-1$
			JSONArray contentDatas = JsonUtils.getArray(jso, "contentDatas"); //$NON-NLS-1$
			boolean endPage = JsonUtils.getBoolean(jso, "pageEnd", false); //$NON-NLS-1$
			
			QuoteTable.getAdapter(table).setData(contentDatas);
			
			if (QuoteTable.getFooterView(table) != null && QuoteTable.getFooterView(table).isShown()) {
				TextView tvDate = (TextView) QuoteTable.getFooterView(table).findViewById(R.id.table_date);
				tvDate.setText(date);
			}
			// The second argument is false only on page 0, and the third is false once pageEnd is
			// true; page 2 with pageEnd false passes (2, true, true).
			QuoteTable.getListView(table).setRefreshState(QuoteTable.getPageNum(table), QuoteTable.getPageNum(table) > 0, !endPage);
			QuoteTable.getAdapter(table).notifyDataSetChanged();
		}
	}
	
}
