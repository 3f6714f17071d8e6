/*
 * Shows a JSONArray of news entries as rows with a title and a date. setData keeps the caller's
 * array itself, so appendData adds to that same array and the count follows it. Each row is filled
 * from the item's title and infodate fields, and the shared row background is set on every call.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListAdapter extends BaseAdapter{
	private JSONArray data;
	private Context context;

	public NewsListAdapter(Context context) {
		this.context = context;
	}
	
	public JSONArray getData() {
		return data;
	}

	public void setData(JSONArray data) {
		// The array is stored as is, not copied, so the caller and this adapter share it.
		this.data = data;
	}

	/**
	 * Adds each element in order; a null list is ignored.
	 */
	public void appendData(JSONArray appList) {
		if(appList!=null){
			for(int k=0; k<appList.length(); k++){
				try {
					this.data.put(appList.get(k));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int getCount() {
		return this.data == null ? 0 : this.data.length();
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		if(data != null){
			try {
				// A position with no value gives null instead of an exception.
				ret = this.data.get(position);
			} catch (JSONException e) {
				ret = null;
			}
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.news_list_item, null);
		}
		
		TextView newsTitle = (TextView) convertView.findViewById(R.id.news_title);
		TextView newsDate = (TextView) convertView.findViewById(R.id.news_date);

		// A missing key stops filling at that field; a recycled row keeps its earlier text in any
		// field not set.
		try {
			JSONObject item = data.getJSONObject(position);
			
			newsTitle.setText(item.getString("title"));
			newsDate.setText(item.getString("infodate"));
		} catch (JSONException e) {
		}
		
		convertView.setBackgroundResource(R.drawable.selector_table_item_bg);
		
		return convertView;
	}
}
