/*
 * Handles a paged detail-data response for an info-detail activity: errors are ignored, and each
 * successful page is appended to the activity's items before the pager is refreshed.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.InfoDetailActivity;

public class InfoDetailDataCallback extends ResultHandler {

    final InfoDetailActivity activity;

    public InfoDetailDataCallback(InfoDetailActivity activity, Object owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void onResponse(ErrorResponse errResponse) {
    }

    @Override
    public void onSuccess(LoginResponse response) {
        InfoDetailActivity.appendItems(activity, response.getData());

        // The pager adapter must be an InfoDetailPagerAdapter; it is given the whole accumulated
        // item list, not just the new page.
        InfoDetailPagerAdapter adapter = (InfoDetailPagerAdapter) InfoDetailActivity.getViewPager(activity).getAdapter();
        adapter.setItems(InfoDetailActivity.getItems(activity));
        adapter.notifyDataSetChanged();
    }
}
