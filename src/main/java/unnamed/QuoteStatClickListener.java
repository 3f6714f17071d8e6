/*
 * Opens a call dialog for a fixed phone number through QuoteUtils when its view is clicked.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.QuoteBondListActivity;

public class QuoteStatClickListener implements View.OnClickListener {
	
	final QuoteBondListActivity activity;
	
	public QuoteStatClickListener(QuoteBondListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		QuoteUtils.showCallDialog(QuoteBondListActivity.getHostActivity(activity), "55501234");
	}
}
