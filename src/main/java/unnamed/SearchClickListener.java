/*
 * Opens the search page when the navigation bar's search button is clicked. It passes the
 * "head_only" mode and a "head" config with a fixed title text.
 */
package unnamed;

import android.view.View;

import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

class SearchClickListener implements View.OnClickListener {
    final BondsNaviBar navBar;

    SearchClickListener(BondsNaviBar navBar) {
        this.navBar = navBar;
    }

    @Override
    public void onClick(View v) {
        JSONObject param = new JSONObject();

        try {
            param.put("startpage", "search.html");
            // org.json accepts the unquoted keys and single-quoted strings here; on a
            // JSONException only the trace is printed and no page opens.
            param.put("head", new JSONObject("{title:{text:'搜索',fontsize:''}}"));
            HybridApplication.getInstance(navBar.activity).getCore().openPage("head_only", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
