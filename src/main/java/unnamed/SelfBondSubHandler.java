/*
 * Fills the recent view with fillView in mode 0: null data on error, a table built from the
 * response on success; the progress dialog is left alone.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.SelfBondactivity;

public class SelfBondSubHandler extends ResultHandler {
    final SelfBondactivity activity;

    public SelfBondSubHandler(SelfBondactivity selfBondactivity, Object referredObject) {
        super(referredObject);
        this.activity = selfBondactivity;
    }

    @Override
    public void onResponse(ErrorResponse response) {
        SelfBondactivity.fillView(this.activity, SelfBondactivity.getRecentView(this.activity), SelfBondactivity.getHostActivity(this.activity), null, 0);
    }

    @Override
    public void onSuccess(LoginResponse response) {
        SelfBondactivity.fillView(this.activity, SelfBondactivity.getRecentView(this.activity), SelfBondactivity.getHostActivity(this.activity), SelfBondactivity.buildTable(this.activity, response.getData(), 0), 0);
    }
}
