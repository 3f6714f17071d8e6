/*
 * Wraps a search response so that QuoteSearch.dispatchResult can run later on whichever thread the
 * runnable is posted to.
 */
package unnamed;

import com.wellebex.bondfairy.plugin.QuoteSearch;

import org.json.JSONObject;

public class SearchResultRunnable implements Runnable
{
	final JSONObject object;
	final QuoteSearch search;
	
	public SearchResultRunnable(final QuoteSearch search, final JSONObject object)
	{
		this.search = search;
		this.object = object;
	}
	
	@Override
	public void run()
	{
		QuoteSearch.dispatchResult(search, object);
	}
	
}
