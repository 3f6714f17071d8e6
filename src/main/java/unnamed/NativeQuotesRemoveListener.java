/*
 * Removes the bond at a list position from both views of the quotes screen: the editable bond list
 * and the quotes table. The same position is dropped from both data sets, so they are expected to
 * stay aligned by index. Each list falls back to an empty-message view once it has no rows left.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.NativequotesActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class NativeQuotesRemoveListener implements ItemDeleteListener {
    final NativequotesActivity activity;

    public NativeQuotesRemoveListener(NativequotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemDelete(int position) {
        EditTableAdapter adapter = (EditTableAdapter) NativequotesActivity.getBondListView(activity).getAdapter();
        // After the removal, the adapter's data becomes the activity's bond items, so the empty
        // check below sees the new length.
        adapter.removeItem(position);
        NativequotesActivity.setBondItems(activity, adapter.getData());
        if (NativequotesActivity.getBondItems(activity).length() == 0) {
            EmptyView emptyView = new EmptyView(NativequotesActivity.getActivity(activity));
            emptyView.setMessage("很抱歉，请先添加债券");
            NativequotesActivity.getBondListView(activity).setAdapter(emptyView);
            NativequotesActivity.getBondListView(activity).setDivider(null);
        } else {
            adapter.notifyDataSetChanged();
        }
        try {
            JSONArray remainingQuotes = new JSONArray();
            // Rebuilds the quotes without the element at position while keeping the order of the
            // rest, e.g. removing 1 from [a,b,c] gives [a,c].
            for (int i = 0; i < NativequotesActivity.getQuotes(activity).length(); i++) {
                if (i != position) {
                    remainingQuotes.put(NativequotesActivity.getQuotes(activity).get(i));
                }
            }
            NativequotesActivity.setQuotes(activity, remainingQuotes);
            if (NativequotesActivity.getQuotes(activity).length() == 0) {
                EmptyView emptyView = new EmptyView(NativequotesActivity.getActivity(activity));
                emptyView.setMessage("很抱歉，没有符合您筛选条件的债券");
                NativequotesActivity.getQuotesListView(activity).setAdapter(emptyView);
            } else {
                TableAdapter tableAdapter = (TableAdapter) NativequotesActivity.getQuotesListView(activity).getAdapter();
                // The quotes adapter must also be a SortedQuoteAdapter, because its columnIndexes
                // length gives the column count for each row.
                tableAdapter.setDataWithRows(NativequotesActivity.getQuotes(activity), ((SortedQuoteAdapter) tableAdapter).columnIndexes.length);
                tableAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
