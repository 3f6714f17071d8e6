/*
 * Opens a bond detail for a tapped row, picking the data by adapter type. A BondTableAdapter item
 * opens with collect shown. A TableAdapter row opens the subscribe record at the same position
 * without collect. Taps on any other adapter are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.wellebex.bondfairy.hsactivity.SubBondListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SubBondItemClickListener implements AdapterView.OnItemClickListener {
    final SubBondListActivity activity;

    public SubBondItemClickListener(SubBondListActivity subBondListActivity) {
        this.activity = subBondListActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays an empty object if the record is out of range or unreadable, and the detail still
        // opens with it.
        JSONObject data = new JSONObject();
        boolean showCollect = false;
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof BondTableAdapter) {
            showCollect = true;
            data = (JSONObject) ((BondTableAdapter) adapter).getItem(position);
        } else if (adapter instanceof TableAdapter) {
            // Guards against positions past the subscribe records.
            if (SubBondListActivity.getSubscribeRecords(this.activity).length() > position) {
                try {
                    data = SubBondListActivity.getSubscribeRecords(this.activity).getJSONObject(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return;
        }
        SubBondListActivity.openBondDetailFor(this.activity, data, showCollect);
    }
}
