/*
 * Reads the row index from the clicked view's tag and opens the detail for that row of the bond
 * list's BondTableAdapter, with showCollect false.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.SubBondListActivity;

import org.json.JSONObject;

public class SubBondDetailClickListener implements View.OnClickListener {
    final SubBondListActivity activity;

    public SubBondDetailClickListener(SubBondListActivity subBondListActivity) {
        this.activity = subBondListActivity;
    }

    public void onClick(View v) {
        // The tag must be an Integer; a missing tag or other type throws here.
        int position = ((Integer) v.getTag()).intValue();
        JSONObject data = (JSONObject) ((BondTableAdapter) SubBondListActivity.getBondListView(this.activity).getAdapter()).getItem(position);
        SubBondListActivity.openBondDetailFor(this.activity, data, false);
    }
}
