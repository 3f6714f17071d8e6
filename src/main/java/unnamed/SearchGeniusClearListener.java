/*
 * Click listener that clears the search view's input field by setting its text to an empty string.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.views.SearchGeniusView;

public class SearchGeniusClearListener implements View.OnClickListener{
	final SearchGeniusView searchView;
	public SearchGeniusClearListener(SearchGeniusView searchView) {
		super();
		this.searchView = searchView;
	}
	@Override
	public void onClick(View v) {
		SearchGeniusView.getSearchInput(searchView).setText("");
	}
}
