/*
 * Opens the bond detail page for a tapped new-bond row, passing the row's name, code, tab type and
 * id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

class NewBondItemClickListener implements AdapterView.OnItemClickListener {
    final NewBondFragment fragment;

    NewBondItemClickListener(NewBondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        BondTableAdapter adapter = (BondTableAdapter) parent.getAdapter();
        try {
            // Row data comes from the BondTableAdapter; type is the code of the tab now shown,
            // which is the tab whose list was tapped.
            JSONObject jo = (JSONObject) adapter.getData().get(position);
            String type = fragment.tabCodes[fragment.tabView.getCurrentPage()];
            String code = jo.getString("code");
            // 加载新债详情
            // 没有 id 字段时使用 code 作为 id 传入详情
            String bondId = jo.isNull("id") ? code : jo.getString("id");
            // A missing code or name throws JSONException, which is only printed, and no page
            // opens.
            String text = jo.getString("name");// 债券名称
            JSONObject openPageParam = new JSONObject();
            openPageParam.put("startpage", "bonddetail.html");
            openPageParam.put("head", new JSONObject(
                    "{title:{text:" + JSONObject.quote(text) + ",fontsize:''}}"));
            // Example: code X1 with no id gives the params
            // name=<name>&bondcode=cX1&type=<type>&id=cX1, quoted as a single JSON string.
            openPageParam.put("body", new JSONObject("{cache:'',params:" + JSONObject.quote("name="
                    + text + "&" + "bondcode=c" + code
                    + "&type=" + type + "&id=c" + bondId)
                    + "}"));
            HybridApplication.getInstance(fragment.context).getCore()
                    .openPage("head_only", openPageParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
