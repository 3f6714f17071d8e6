/*
 * Click handler that opens a detail page for the stock shown in a SingleStockView. Each click
 * builds a JSON page request with the start page, a header title and body parameters, then passes
 * it to the application core's openPage in the "head_only" style.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.views.SingleStockView;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailPageOpener implements View.OnClickListener {
    final SingleStockView stockView;

    public DetailPageOpener(SingleStockView view) {
        this.stockView = view;
    }

    @Override
    public void onClick(View view) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("startpage", "bondInfoDetail.html");
            jo.put("head", new JSONObject("{title:{text:'报价详情',fontsize:''}}"));
            // The code is read twice from the view's current code info, so both parameters carry
            // the same value, each with a leading c. For example, code 123 gives
            // "bondcode=c123&id=c123&detail=true".
            jo.put("body", new JSONObject("{cache:'false',params:'bondcode=c" + SingleStockView.getCodeInfo(stockView).getCode()
                            + "&id=c" + SingleStockView.getCodeInfo(stockView).getCode() + "&detail=true'}"));
            HybridApplication.getInstance(stockView.getContext()).getCore()
                    .openPage("head_only", jo);
        } catch (JSONException e1) {
            // If building the request throws, only the stack trace is printed, and openPage is
            // never reached.
            e1.printStackTrace();
        }
    }
}
