/*
 * Ends a deal list request. Both outcomes hide the progress dialog and call renderDeals with the
 * activity's query params, list view and host activity. A failure passes a null table, and a
 * success passes the table built from the response data.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.DealListActivity;

import org.json.JSONObject;

/**
 * Handles the deal list responses, the latest deals and the older ones alike.
 */
public class DealListResponseHandler extends ResultHandler {

	/**
	 * The activity whose static helpers hold the list state that this handler reads and updates.
	 */
	final DealListActivity activity;

	public DealListResponseHandler(DealListActivity activity, Object owner) {
		super(owner);
		this.activity = activity;
	}

	@Override
	public void onResponse(ErrorResponse response) {
		activity.hideProgressDialog();
		/**请求出错,结束刷新,下次拉动重发同一请求*/
		activity.forceSend = true;
		DealListActivity.getListView(activity).refresh();
		DealListActivity.renderDeals(activity, DealListActivity.getQueryParams(activity), DealListActivity.getListView(activity),
				DealListActivity.getHostActivity(activity), null);
	}

	@Override
	public void onSuccess(LoginResponse response) {
		activity.hideProgressDialog();
		// The table is built first: building reads resetPaging, which rendering clears.
		JSONObject table = DealListActivity.buildTableData(activity, response.getData());
		DealListActivity.renderDeals(activity, DealListActivity.getQueryParams(activity), DealListActivity.getListView(activity),
				DealListActivity.getHostActivity(activity), table);
	}
}
