/*
 * Shows a JSONArray of bond rows in a list. setData copies each element into a new array,
 * appendData adds more to it, and getView fills an inflated or recycled row from one object's
 * name, termInfo, info, needIMG and needBtn fields. Every buy button shares one forwarder, which
 * passes clicks to whatever listener setClickListener stored last. Each visible button is tagged
 * with its row position so that listener can find the item. getCount reports zero until setData
 * has run.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BondTableAdapter  extends BaseAdapter{

	/**
	 * Rows shown by the list. This is null until setData runs, and the adapter owns it because
	 * setData builds a new array.
	 */
	private JSONArray data;
	private Context context;
	/**
	 * BondTableClickForwarder reads this at click time, so setting it later also affects rows
	 * already on screen.
	 */
	View.OnClickListener clickListener;
	private View.OnClickListener defaultClickListener;

	public BondTableAdapter(Context context) {
		// Built once and shared by every row's button.
		defaultClickListener = new BondTableClickForwarder(this);
		this.context = context;
	}
	
	public JSONArray getData() {
		return data;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setData(JSONArray data) {
		// A new array is built so that later appendData calls leave the caller's array unchanged.
		this.data = new JSONArray();
		try {
			for (int i=0; i<data.length(); i++){
				JSONObject item = (JSONObject) data.get(i);
				this.data.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds each element of appList to the end, in order. A null appList does nothing.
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
				// A position with no value makes JSONArray.get throw, so null is returned instead.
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
			convertView = View.inflate(context, R.layout.bonds_new_table_item, null);
		}
		
		TextView centerImage = (TextView) convertView.findViewById(R.id.center_img);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView term = (TextView) convertView.findViewById(R.id.term);
		TextView info = (TextView) convertView.findViewById(R.id.info);
		TextView buyBtn = (TextView) convertView.findViewById(R.id.buyBtn);
		
		// Image and button are hidden first because a recycled row may still show them for an
		// earlier item; the flags below turn them back on.
		centerImage.setVisibility(View.GONE);		
		buyBtn.setVisibility(View.GONE);
		buyBtn.setOnClickListener(defaultClickListener);



		// A missing key throws JSONException, which is ignored; fields set before the failing key
		// keep their new values.
		try {
			JSONObject item = data.getJSONObject(position);
			
			name.setText(item.getString("name"));
			term.setText(item.getString("termInfo"));
			String infoStr = item.getString("info");
			
			// Info made only of whitespace hides the info line and fixes the row height at 63 dp,
			// converted to pixels.
			if((infoStr.trim()).length() == 0){
				info.setVisibility(View.GONE);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, QuoteUtils.dpToPx(context,63.0F)));
			}else{
				// A recycled row may come from a blank-info item, so its line and height are restored.
				info.setVisibility(View.VISIBLE);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				info.setText(infoStr);
			}
			
			// needIMG and needBtn match TRUE in any case; any other value leaves the view hidden.
			if(item.getString("needIMG").equalsIgnoreCase("TRUE")){
				centerImage.setVisibility(View.VISIBLE);
			}
			
			if(item.getString("needBtn").equalsIgnoreCase("TRUE")){
				buyBtn.setVisibility(View.VISIBLE);
				// The position is the tag, so the click listener can look the row up with getItem.
				buyBtn.setTag(position);
			}
	
		} catch (JSONException e) {
		}
		
		convertView.setBackgroundResource(R.drawable.selector_table_item_bg);
		
		return convertView;
	}
}
