/*
 * Handles taps on the self-bond list. A placeholder adapter sends the user to search. Otherwise
 * the tapped bond's JSON is taken from quotes on tab 0 or from the recent list on any other tab.
 * That bond is moved into the recent list, two dataset flags are written, and bondinfo.html is
 * opened through the hybrid core with a title header and query parameters.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.hsactivity.SelfBondactivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfBondItemClickListener implements AdapterView.OnItemClickListener {
    final SelfBondactivity activity;

    public SelfBondItemClickListener(SelfBondactivity selfBondactivity) {
        this.activity = selfBondactivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        // EmptyHintAdapter stands in when there are no rows, so any tap on it opens search.
        if (adapter instanceof EmptyHintAdapter) {
            SelfBondactivity.openSearchPage(this.activity);
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // position indexes straight into the chosen array, so that array's order must match
            // the list rows.
            JSONObject data = SelfBondactivity.getTabView(this.activity).getCurrentPage() == 0 ? SelfBondactivity.getQuotes(this.activity).getJSONObject(position) : SelfBondactivity.getRecent(this.activity).getJSONObject(position);
            if (data != null) {
                // The recent list is updated before the page opens, and before code and name are
                // read.
                SelfBondactivity.setRecent(this.activity, QuoteUtils.prependUnique(SelfBondactivity.getRecent(this.activity), data));
                HybridApplication.getInstance(BondsApplication.getInstance()).getCore().writeDataSet("bonds_dataset", "no_update", "false");
                HybridApplication.getInstance(BondsApplication.getInstance()).getCore().writeDataSet("bonds_dataset", "recent_update", "true");
                String code = data.getString("code");
                String name = data.getString("name");
                obj.put("startpage", "bondinfo.html");
                // JSONObject.quote escapes the name so quotes or backslashes in it cannot break
                // the header literal.
                obj.put("head", new JSONObject("{title:{text:" + JSONObject.quote(name) + ",fontsize:''},rightButton:{ image:'images/icons/curveTop',onclick:'onRightClick'}}"));
                // A missing or JSON-null collectId becomes an empty string, leaving an empty
                // parameter value.
                String collectId = data.isNull("collectId") ? "" : data.getString("collectId");
                // Example: name "A", code "123", no collectId, id "9" gives
                // "&name=A&bondcode=c123&collectId=&bondId=9".
                obj.put("body", new JSONObject("{cache:'',params:" + JSONObject.quote("&name=" + name + "&bondcode=" + 'c' + code + "&collectId=" + collectId + "&bondId=" + data.getString("id")) + "}"));
                HybridApplication.getInstance(SelfBondactivity.getHostActivity(this.activity)).getCore().openPage("head_only", obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
