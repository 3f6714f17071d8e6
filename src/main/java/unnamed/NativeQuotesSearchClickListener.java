/*
 * Opens the bond search page through the hybrid core when the search control is tapped, with a
 * fixed title and empty parameters.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.NativequotesActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeQuotesSearchClickListener implements View.OnClickListener {
    final NativequotesActivity activity;

    public NativeQuotesSearchClickListener(NativequotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 打开债券查询页面
        JSONObject jo = new JSONObject();
        try {
            jo.put("startpage", "search.html");
            // The lenient org.json parser accepts the single-quoted values and unquoted keys in
            // these literals.
            jo.put("head",
                    new JSONObject("{title:{text:'交易所债券查询',fontsize:''}}"));
            jo.put("body", new JSONObject(
                    "{cache:'false',params:''}"));
            // Uses the head_only layout, as the other page launches here do; a JSONException is
            // only printed, and no page opens.
            HybridApplication
                    .getInstance(NativequotesActivity.getActivity(activity))
                    .getCore()
                    .openPage("head_only",
                            jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
