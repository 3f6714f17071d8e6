/*
 * Opens the composite quote page for a tapped row of the quotes screen. It reads the code and name
 * from the adapter's sort packet and takes the row's JSON from the quotes list on tab 0 or from
 * the recent items on any other tab. It then moves that row to the front of the recent items and
 * asks the hybrid core to open composite.html with a title and query built from the row. Nothing
 * happens when the adapter has no sort packet.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.armo.sdk.common.busi.quote.QuoteMacsSortPacket;
import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.hsactivity.NativequotesActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeQuotesItemClickListener implements AdapterView.OnItemClickListener {
    final NativequotesActivity activity;

    public NativeQuotesItemClickListener(NativequotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SortedQuoteAdapter adapter = (SortedQuoteAdapter) parent.getAdapter();

        QuoteMacsSortPacket sortPacket = adapter.getSortPacket();
        if (null != sortPacket) {

            // Flags in the shared bonds_dataset store: no_update is cleared and recent_update is
            // set, both written as the strings "false" and "true".
            HybridApplication.getInstance(BondsApplication.getInstance())
                    .getCore().writeDataSet("bonds_dataset", "no_update", "false");

            // 设置更新标记
            HybridApplication.getInstance(BondsApplication.getInstance())
                    .getCore().writeDataSet("bonds_dataset", "recent_update", "true");

            // Set before getCodeInfo and getSortFieldData are read, so those reads are made with
            // the clicked position as the packet's index.
            sortPacket.setIndex(position);
            String code = sortPacket.getCodeInfo().getCode();
            JSONObject jo;
            try {

                // The source array depends on the tab: page 0 reads the quotes, any other page
                // reads the recent items; a position outside the array throws JSONException, and
                // the click then ends after printing it.
                if (NativequotesActivity.getTabView(activity).getCurrentPage() == 0) {
                    jo = NativequotesActivity.getQuotes(activity).getJSONObject(position);
                } else {
                    jo = NativequotesActivity.getRecentItems(activity).getJSONObject(position);
                }

                if (null != jo) {
                    // 把选中的放到最近查看的位置
                    NativequotesActivity.setRecentItems(activity, QuoteUtils.prependUnique(NativequotesActivity.getRecentItems(activity), jo));

                    // open local page composite.html

                    jo = new JSONObject();
                    // jo now holds the page request rather than the row; the row has already been
                    // stored in the recent items.
                    jo.put("startpage", "composite.html");
                    String name = (String) sortPacket
                            .getSortFieldData((byte) 1);
                    // JSONObject.quote escapes the name, so quotes or backslashes in it cannot
                    // break the lenient JSON text parsed here.
                    jo.put("head", new JSONObject("{title:{text:" + JSONObject.quote(name
                            + " 行情") + ",fontsize:''},"
                            + "rightButton:{ image:'images/icons/search',onclick:'onRightClick'}}"));
                    // The params value becomes code=c<code>&type=<codeType>&name=<name>, and the
                    // whole string is quoted as a single JSON value.
                    jo.put("body", new JSONObject("{cache:'',params:" + JSONObject.quote("code=c"
                            + code + "&type="
                            + sortPacket.getCodeInfo().getCodeType()
                            + "&name=" + name) + "}"));

                    HybridApplication
                            .getInstance(NativequotesActivity.getActivity(activity))
                            .getCore()
                            .openPage("head_only",
                                    jo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
