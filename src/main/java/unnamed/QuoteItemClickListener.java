/*
 * Opens a detail page for a tapped row of the quote bond list. Tab 0 gives a bond info page built
 * from the bond data row; any other tab gives a quote detail page from the self data row. Row
 * values are read through checkNull and joined into a params query, which goes with a title header
 * to the hybrid core's head_only page.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.bondfairy.hsactivity.QuoteBondListActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteItemClickListener implements AdapterView.OnItemClickListener{
	
	final QuoteBondListActivity activity;
	
	public QuoteItemClickListener(QuoteBondListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// currentPage chooses both the data array and the target page, and position is used as an
		// index into that array.
		int currentPage = QuoteBondListActivity.getTabView(activity).getCurrentPage();
		JSONObject data = new JSONObject();
		if(currentPage == 0) {
			try {
				JSONObject obj = QuoteBondListActivity.getBondData(activity).getJSONObject(position);
				data.put("startpage", "bondinfo.html");
				
				String bondcode = activity.checkNull(obj, "code");
				String bondId = activity.checkNull(obj, "bondId");
				String name = activity.checkNull(obj, "name");
				
				data.put("head", new JSONObject("{title:{text:'" + obj.getString("name") + "',fontsize:''},"
						+ "rightButton:{ image:'images/icons/curveTop',onclick:'onRightClick'}}"));
				
				String params = "bondcode=c" + bondcode + "&bondId=" + bondId
				+ "&name=" + name;
				data.put("body", new JSONObject("{cache:'',params:'" + params + "'}"));
			} catch (JSONException e) {
				// Any JSONException sets data to null and no page opens. This includes a row
				// without name, or a name whose quote ends the JSON text early.
				data = null;
			}
		} else {
			try {
				JSONObject obj = QuoteBondListActivity.getSelfData(activity).getJSONObject(position);
				data.put("startpage", "quoteBondDetail.html");
				
				String bondcode = activity.checkNull(obj, "code");
				String quoteId = activity.checkNull(obj, "quoteId");
				String bondId = activity.checkNull(obj, "bondId");
				String name = activity.checkNull(obj, "name");
				String bs = obj.getString("bs");
				String yield = activity.checkNull(obj, "yield");
				String receiveAmount = activity.checkNull(obj, "amount");
				// bs is read without checkNull; it becomes "b" only when its trimmed text equals
				// 买入 ignoring case, and "s" for anything else.
				bs = bs.trim().equalsIgnoreCase("买入") ? "b" : "s";
				
				data.put("head", new JSONObject("{title:{text:'" + obj.getString("name") + "',fontsize:''}}"));
				
				String params = "bondcode=c" + bondcode + "&bondId=c" + bondId
				+ "&name=" + name + "&bs=" + bs;
				params += "&quoteId=" + quoteId + "&price=c" + yield + "&amount=c" + receiveAmount;
				
				data.put("body", new JSONObject("{cache:'',params:'" + params + "'}"));
			} catch (JSONException e) {
				// As on tab 0, a JSONException here leaves data null so that openPage is skipped.
				data = null;
			}
		}
		
		if(data != null) {
			HybridApplication.getInstance(QuoteBondListActivity.getHostActivity(activity)).getCore()
			.openPage("head_only", data);
		}
	}
}
