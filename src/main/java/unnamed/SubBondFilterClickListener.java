/*
 * On a SpinnerView filter click, stores the selected value in the new-bond params under the
 * spinner's tag, resets paging to start 0 with length 15, marks the request to send, drops the
 * page key, and triggers requests.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.SubBondListActivity;

public class SubBondFilterClickListener implements View.OnClickListener {
    final SubBondListActivity activity;

    public SubBondFilterClickListener(SubBondListActivity subBondListActivity) {
        this.activity = subBondListActivity;
    }

    public void onClick(View v) {
        SpinnerView spView = (SpinnerView) v;
        // The spinner's tag text is used directly as the parameter name.
        SubBondListActivity.getNewBondParams(this.activity).put(spView.getTag().toString(), spView.getSelectedValue());
        SubBondListActivity.getNewBondParams(this.activity).put("start", String.valueOf(0));
        SubBondListActivity.getNewBondParams(this.activity).put("length", String.valueOf(15));
        SubBondListActivity.getNewBondParams(this.activity).put("send", "true");
        SubBondListActivity.getNewBondParams(this.activity).remove("page");
        // Set before triggerRequests so the request run sees the reset.
        this.activity.resetPaging = true;
        SubBondListActivity.triggerRequests(this.activity);
    }
}
