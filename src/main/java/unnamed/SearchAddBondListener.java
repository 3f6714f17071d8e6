/*
 * Handles the add-bond button in search: it sets no_update to "false" and quotes_update to "true"
 * in the bonds dataset, then fires addBond with the JSON object stored as the view's tag.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.plugin.QuoteSearch;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONObject;

public class SearchAddBondListener implements View.OnClickListener
{
	final QuoteSearch search;
	
	public SearchAddBondListener(final QuoteSearch search)
	{
		this.search = search;
	}
	
	@Override
	public void onClick(View view)
	{
		HybridApplication.getInstance(BondsApplication.getInstance()).getCore().writeDataSet("bonds_dataset", "no_update", "false");
		HybridApplication.getInstance(BondsApplication.getInstance()).getCore().writeDataSet("bonds_dataset", "quotes_update", "true");
		
		Object object = view.getTag();
		// Without a tag only the dataset flags change; the tag must be a JSONObject.
		if (object != null) {
			((HybridActivity) search.hybrid.getActivity()).fireEvent("addBond", (JSONObject) object);
		}
	}
	
}
