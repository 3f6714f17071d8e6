/*
 * Adds one step to the stack fragment's resume. After super.onResume the title is read from the
 * fragment arguments, so it is set again each time the page comes back to the front.
 */
package unnamed;

import com.wellebex.hybrid.app.HybridStackFragment;
import com.wellebex.hybrid.utils.JsonUtils;

import org.json.JSONObject;

/**
 * A page of a tab's stack: shows its hl_key_url like any stack fragment and, each time it is shown,
 * puts the "head" of its json_string on the host's title bar (NaviBarTabActivity.setTitle).
 */
public class HybridTitleFragment extends HybridStackFragment {

	@Override
	public void onResume() {
		super.onResume();
		JSONObject head = null;
		// Missing arguments or a missing or malformed json_string throw into the empty catch. Head
		// then stays null and the title is left as it was.
		try {
			head = JsonUtils.getJSON(new JSONObject(getArguments().getString("json_string")), "head");
		} catch (Exception e) {
		}
		if (head != null && getActivity() != null) {
			getActivity().setTitle(head.toString());
		}
	}
}
