/*
 * Applies a filter choice to the bond request parameters of a QuoteBondListActivity and sends the
 * bond query again from the first 15 rows.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.QuoteBondListActivity;

public class FilterClickListener implements View.OnClickListener{
	
	final QuoteBondListActivity activity;
	
	public FilterClickListener(QuoteBondListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		// The clicked view must be a SpinnerView; its tag names the request parameter that the
		// selected value is stored under.
		SpinnerView spinner = (SpinnerView)v;
		
		QuoteBondListActivity.getBondParams(activity).put(spinner.getTag().toString(), spinner.getSelectedValue());
		
		QuoteBondListActivity.getBondParams(activity).put("start", String.valueOf(0));
		QuoteBondListActivity.getBondParams(activity).put("length", String.valueOf(15));
		QuoteBondListActivity.getBondParams(activity).put("send", "true");
		QuoteBondListActivity.getBondParams(activity).remove("page");
		
		activity.resetPaging = true;
		
		QuoteBondListActivity.sendRequestsFor(activity);
	}
}
