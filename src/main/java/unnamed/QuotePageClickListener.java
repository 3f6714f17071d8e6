/*
 * Opens the bond quote page in the hybrid core's head_only view, with a fixed title header, when
 * its view is clicked.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.QuoteBondListActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotePageClickListener implements View.OnClickListener {
	
	final QuoteBondListActivity activity;
	
	public QuotePageClickListener(QuoteBondListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		JSONObject data = new JSONObject();
		try {
			data.put("startpage", "quoteBond.html");
			data.put("head", new JSONObject("{title:{text:'债券报价',fontsize:''}}"));
		} catch (JSONException e) {
			// A JSONException leaves data null, and openPage is still called with that null.
			data = null;
		}
		
		
		HybridApplication.getInstance(QuoteBondListActivity.getHostActivity(activity)).getCore()
		.openPage("head_only", data);
	}
}
