/*
 * Result handler for loading the self-bond list. Both outcomes hide the progress dialog and refill
 * the code info view through fillView with mode 1. An error, or an empty rank-pair list after
 * success, puts an EmptyView hint into the list view with no divider and no selector. Otherwise a
 * new EditTableAdapter shows the rank pairs, with the activity's data handler receiving delete
 * events.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.SelfBondactivity;

public class SelfBondLoadHandler extends ResultHandler {
    final SelfBondactivity activity;

    public SelfBondLoadHandler(SelfBondactivity selfBondactivity, Object referredObject) {
        super(referredObject);
        this.activity = selfBondactivity;
    }

    @Override
    public void onResponse(ErrorResponse response) {
        this.activity.hideProgressDialog();
        // Null table data is passed on error.
        SelfBondactivity.fillView(this.activity, SelfBondactivity.getCodeInfoView(this.activity), SelfBondactivity.getHostActivity(this.activity), null, 1);
        EmptyView emptyView = new EmptyView(SelfBondactivity.getHostActivity(this.activity));
        emptyView.setHintText("很抱歉，请先添加债券");
        SelfBondactivity.getListView(this.activity).setAdapter(emptyView);
        SelfBondactivity.getListView(this.activity).setDivider(null);
        // A cache colour hint of 0 is transparent, and the transparent selector keeps the hint row
        // from showing a press highlight.
        SelfBondactivity.getListView(this.activity).setCacheColorHint(0);
        SelfBondactivity.getListView(this.activity).setSelector(android.R.color.transparent);
    }

    @Override
    public void onSuccess(LoginResponse response) {
        this.activity.hideProgressDialog();
        SelfBondactivity.fillView(this.activity, SelfBondactivity.getCodeInfoView(this.activity), SelfBondactivity.getHostActivity(this.activity), SelfBondactivity.buildTable(this.activity, response.getData(), 1), 1);
        // Rank pairs are read after buildTable runs, so this check sees whatever state that call
        // leaves behind.
        if (SelfBondactivity.getRankPairs(this.activity).length() == 0) {
            EmptyView emptyView = new EmptyView(SelfBondactivity.getHostActivity(this.activity));
            emptyView.setHintText("很抱歉，请先添加债券");
            SelfBondactivity.getListView(this.activity).setAdapter(emptyView);
            SelfBondactivity.getListView(this.activity).setDivider(null);
            SelfBondactivity.getListView(this.activity).setCacheColorHint(0);
            SelfBondactivity.getListView(this.activity).setSelector(android.R.color.transparent);
            return;
        }
        // Each success builds a fresh adapter instead of refilling the current one.
        EditTableAdapter adapter = new EditTableAdapter(SelfBondactivity.getHostActivity(this.activity));
        adapter.appendItems(SelfBondactivity.getRankPairs(this.activity));
        adapter.setDeleteListener(SelfBondactivity.getDataHandler(this.activity));
        SelfBondactivity.getListView(this.activity).setAdapter(adapter);
    }
}
