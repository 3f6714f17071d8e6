/*
 * Lists search results held in a JSONArray. Each row shows name and code, plus a saved mark or an
 * add button depending on whether the code is in the codes list. The add button carries a
 * JSONObject tag with code, type, name and stockKey taken from the item, so the click listener can
 * act on the row without reaching back into the adapter. Both display flags start as true.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGeniusAdapter extends BaseAdapter{
	private JSONArray data;
	private Context context;
	private List<String> codes;
	private View.OnClickListener clickListener;
	private boolean showStatus = true;
	private boolean showName = true;

	public SearchGeniusAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns null, after printing the exception, when the index has no JSON object.
	 */
	public JSONObject getItemAt(int i){
		JSONObject obj = null;
		try {
			obj = this.data.getJSONObject(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Creates the list on first use; duplicate codes are kept.
	 */
	public void addCode(String code){
		if(codes == null){
			codes = new ArrayList<String>();
		}
		codes.add(code);
	}
	
	/**
	 * Keeps the caller's list itself, and addCode then adds to that same list.
	 */
	public void setCodes(List<String> codes) {
		this.codes = codes;
	}

	public void setData(JSONArray data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data == null ? 0 : this.data.length();
	}

	@Override
	public Object getItem(int pos) {
		return getItemAt(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.bonds_searchgenius_list_item, null);
		}
		
		TextView name = (TextView)convertView.findViewById(R.id.stock_name);
		TextView code = (TextView) convertView.findViewById(R.id.stock_code);
		TextView has = (TextView) convertView.findViewById(R.id.stock_has);
		ImageView add = (ImageView) convertView.findViewById(R.id.stock_add);



		JSONObject item = getItemAt(pos);
		String codeStr = "";
		String nameStr = "";
		// If name or code is missing, the empty defaults stay, so the row shows blank text.
		try {
			nameStr = item.getString("name");
			codeStr = item.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		name.setText(nameStr);
		code.setText(codeStr);
		
		if(!showName){
			name.setVisibility(View.GONE);
		}

		
		if(showStatus){
			boolean isExist = false;
			// indexOf uses String.equals, so the match is exact and case-sensitive.
			if(codes != null && codes.indexOf(codeStr) != -1){
				isExist = true;
			}
			
			// Only one of the two shows: the mark when the code is already saved, otherwise the
			// add button.
			has.setVisibility(isExist?View.VISIBLE : View.GONE);
			add.setVisibility(isExist?View.GONE : View.VISIBLE);
			add.setOnClickListener(clickListener);
		}else{
			has.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			// Clearing the listener stops a recycled row from keeping one set earlier.
			add.setOnClickListener(null);
		}
		
		
		JSONObject tag = new JSONObject();
		try {
			tag.put("code", codeStr);
			// An absent or null type falls back to the string "33280".
			tag.put("type", item.isNull("type") ? "33280" : item.getString("type"));
			tag.put("name", nameStr);
			// A missing id throws here, leaving the tag with only the fields put before it.
			tag.put("stockKey", item.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The tag is set even when the add button is hidden.
		add.setTag(tag);
		
		convertView.setBackgroundResource(R.drawable.selector_table_item_bg);

		return convertView;
	}
	
}
