/*
 * Both callbacks go through fill, which adds one to the activity's counter for every answer,
 * whether or not its url matched a type. The list is updated from the activity's data cache only
 * when the counter equals the number of types, so the order of the answers does not matter.
 */
package unnamed;

import com.wellebex.bondfairy.hsactivity.CurveInfoActivity;

import org.json.JSONArray;

/**
 * Takes the answers of the seven curve requests. Each fills the section of the type its url asks
 * for, matched by the exact type ("type=GKZ" must not match FGKZ); a failed type gets an empty
 * section. After the seventh answer the dialog goes and the list is filled and cached.
 */
public class CurveInfoHandler extends ResultHandler {
	final CurveInfoActivity activity;

	public CurveInfoHandler(CurveInfoActivity activity, Object owner) {
		super(owner);
		this.activity = activity;
	}

	@Override
	public void onResponse(ErrorResponse response) {
		fill(response.getUrl(), new JSONArray());
	}

	@Override
	public void onSuccess(LoginResponse response) {
		fill(response.getUrl(), response.getData());
	}

	private void fill(String url, JSONArray data) {
		String[] types = CurveInfoActivity.getTypes(activity);
		for (int i = 0; i < types.length; i++) {
			// A url that matches no type fills nothing, but it still counts toward the total.
			if (url.endsWith("type=" + types[i])) {
				CurveInfoActivity.buildPageContent(activity, data, i);
				break;
			}
		}
		CurveInfoActivity.incrementCounter(activity);
		// This is an equality test: with seven types, only the seventh answer, whichever it is,
		// hides the dialog and updates the list.
		if (CurveInfoActivity.getCounter(activity) == types.length) {
			activity.hideProgressDialog();
			CurveInfoActivity.updateList(activity, CurveInfoActivity.getListView(activity),
					CurveInfoActivity.getDataCache(activity));
		}
	}
}
