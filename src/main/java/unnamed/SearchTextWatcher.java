/*
 * Forwards each finished edit to the search view's handler. The two earlier TextWatcher callbacks
 * are empty, so only afterTextChanged acts.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.bondfairy.views.SearchGeniusView;

/**
 * Hands the typed text to the search view's handler as message 1 (obj = the text, never null).
 */
public class SearchTextWatcher implements TextWatcher
{
	final SearchGeniusView searchView;

	public SearchTextWatcher(SearchGeniusView searchView)
	{
		this.searchView = searchView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Only the latest text is searched: a key still queued is dropped.
		Handler handler = SearchGeniusView.getHandler(searchView);
		handler.removeMessages(1);
		// toString takes the Editable's current text as a String, so later edits do not change
		// what this message carries.
		handler.sendMessage(handler.obtainMessage(1, s.toString()));
	}

}
