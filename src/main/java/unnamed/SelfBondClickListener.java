/*
 * Opens the search page of a SelfBondactivity through its static openSearchPage when its view is
 * clicked.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.SelfBondactivity;

public class SelfBondClickListener implements View.OnClickListener {
	
	final SelfBondactivity activity;
	
	public SelfBondClickListener(SelfBondactivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		SelfBondactivity.openSearchPage(activity);
	}
}
