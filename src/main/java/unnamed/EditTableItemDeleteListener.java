/*
 * Forwards a deletion in the edit table to the hybrid page as an onItemDelete event whose params
 * hold the row index, only when the host activity is a HybridActivity.
 */
package unnamed;

import com.wellebex.bondfairy.plugin.QuoteEditTable;
import com.wellebex.hybrid.app.HybridActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTableItemDeleteListener implements ItemDeleteListener
{
	final QuoteEditTable editTable;
	
	public EditTableItemDeleteListener(final QuoteEditTable edit)
	{
		editTable = edit;
	}
	
	@Override
	public void onItemDelete(int index)
	{
		if (editTable.hybrid.getActivity() instanceof HybridActivity) {
			JSONObject params = new JSONObject();
			
			try {
				params.put("index", index);
			} catch (JSONException e) {
				// The event still fires, with null params.
				params = null;
			}
			
			((HybridActivity) editTable.hybrid.getActivity()).fireEvent("onItemDelete", params);
		}
	}
	
}
