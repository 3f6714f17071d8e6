package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.SubBondListActivity;

public class SubBondTrackClickListener implements View.OnClickListener {
    final SubBondListActivity activity;

    public SubBondTrackClickListener(SubBondListActivity subBondListActivity) {
        this.activity = subBondListActivity;
    }

    public void onClick(View v) {
        // Opens the call dialog on the host activity with a fixed number string.
        QuoteUtils.showCallDialog(SubBondListActivity.getHostActivity(this.activity), "55501234");
    }
}
