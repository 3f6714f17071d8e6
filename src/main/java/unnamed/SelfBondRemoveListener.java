/*
 * Handles deleting a row from the edit list. The row is removed from the EditTableAdapter and the
 * rank pairs are synced; an EmptyView replaces the list when none remain. A remove request is then
 * queued for that quote's collectId, and the quotes array is rebuilt without it. Finally the code
 * info view either shows an EmptyHintAdapter or drops the same row from its TableAdapter. One
 * position indexes the edit list, the quotes and the table, so all three must share an order.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.SelfBondactivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfBondRemoveListener implements ItemDeleteListener {
    final SelfBondactivity activity;

    public SelfBondRemoveListener(SelfBondactivity selfBondactivity) {
        this.activity = selfBondactivity;
    }

    @Override
    public void onItemDelete(int position) {
        // Assumes the list currently holds an EditTableAdapter; any other adapter throws
        // ClassCastException.
        EditTableAdapter adapter = (EditTableAdapter) SelfBondactivity.getListView(this.activity).getAdapter();
        adapter.removeItem(position);
        SelfBondactivity.setRankPairs(this.activity, adapter.getData());
        if (SelfBondactivity.getRankPairs(this.activity).length() == 0) {
            EmptyView emptyView = new EmptyView(SelfBondactivity.getHostActivity(this.activity));
            emptyView.setHintText("很抱歉，请先添加债券");
            SelfBondactivity.getListView(this.activity).setAdapter(emptyView);
            SelfBondactivity.getListView(this.activity).setDivider(null);
        } else {
            adapter.notifyDataSetChanged();
        }
        try {
            // collectId is read before quotes is rebuilt, while position still points at the
            // deleted quote.
            String url = "collect/collectRemove.action?market=0&collectId=" + ((JSONObject) SelfBondactivity.getQuotes(this.activity).get(position)).getString("collectId");
            RequestDispatcher.getInstance().enqueueRequest(url, SelfBondactivity.getQuoteCallback(this.activity));
            // Copies every element except position; example: three quotes with position 1 keep
            // elements 0 and 2.
            JSONArray newItems = new JSONArray();
            for (int i = 0; i < SelfBondactivity.getQuotes(this.activity).length(); i++) {
                if (i != position) {
                    newItems.put(SelfBondactivity.getQuotes(this.activity).get(i));
                }
            }
            SelfBondactivity.setQuotes(this.activity, newItems);
            if (SelfBondactivity.getQuotes(this.activity).length() == 0) {
                EmptyHintAdapter hintAdapter = new EmptyHintAdapter(SelfBondactivity.getHostActivity(this.activity));
                hintAdapter.setHintText("暂无自选券 点击添加");
                SelfBondactivity.getCodeInfoView(this.activity).setAdapter(hintAdapter);
                // With no quotes left, the refresh callback is cleared along with the table.
                SelfBondactivity.getCodeInfoView(this.activity).setRefreshCallback((RefreshListener) null);
                return;
            }
            TableAdapter tableAdapter = (TableAdapter) SelfBondactivity.getCodeInfoView(this.activity).getAdapter();
            tableAdapter.removeRow(position);
            tableAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
