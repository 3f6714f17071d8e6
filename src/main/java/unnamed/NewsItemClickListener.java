package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the detail page for a tapped news row, using the parameters of the tab shown now.
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsListFragment fragment;
	
	NewsItemClickListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		JSONObject data = new JSONObject();
		
		NewsListAdapter adapter = (NewsListAdapter)parent.getAdapter();
		// Bond tab values are the default, so page 0 and any unlisted index use them.
		String item = fragment.bondParams.get("item");
		
		if(fragment.tabView.getCurrentPage() == 1) {
			item = fragment.macroParams.get("item");
		}else if(fragment.tabView.getCurrentPage() == 2) {
			item = fragment.commentParams.get("item");
		}else if(fragment.tabView.getCurrentPage() == 3) {
			item = fragment.companyParams.get("item");
		}
		// The article pager goes on after the 15-row pages the list holds, not the list's pageindex: that moves
		// on when a load-more is sent, and a reload asks for all pages with pageindex 1.
		String pageindex = String.valueOf((adapter.getData().length() + 14) / 15);
		
		try {
			JSONObject row = (JSONObject)adapter.getData().get(position);
			JSONObject bodyObj = new JSONObject();
			// The whole list is passed as cache along with the tapped row's id and linenum.
			bodyObj.put("cache", adapter.getData());
			bodyObj.put("params", "id=" + row.getString("id") + 
					"&item=" + item + "&newsIndex=" + row.getString("linenum")
					+ "&pageindex=" + pageindex);
			data.put("body", bodyObj);
			HybridApplication.getInstance(fragment.context).getCore()
			.openPage("infoDetail", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
