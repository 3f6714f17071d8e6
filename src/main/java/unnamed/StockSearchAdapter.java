/*
 * Lists code-search suggestions from a MacsCodeQuery, which is positioned with setIndex before
 * each read. Each row shows name and code. When showStatus is on, it also shows a saved mark or an
 * add button, depending on whether the code is in codes. The add button is tagged with a
 * JSONObject of code, type, name and stockKey for the click listener. setStockQuery(null) empties
 * the list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.macs.MacsCodeQuery;
import com.wellebex.bondfairy.dhzq.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//搜索联想
public class StockSearchAdapter extends BaseAdapter{
	private MacsCodeQuery stockQuery;
	private List<String> codes;
	private Context context;
	private View.OnClickListener clickListener;
	private boolean showStatus = true;
	private boolean showName = true;

	public StockSearchAdapter(Context context) {
		this.context = context;
	}
	
	public MacsCodeQuery getStockQuery() {
		return stockQuery;
	}
	public void setAddClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setStockQuery(MacsCodeQuery stockQuery) {
		this.stockQuery = stockQuery;
	}
	
	public void addCode(String code){
		if(codes == null){
			codes = new ArrayList<String>();
		}
		codes.add(code);
	}
	
	public void setCodes(List<String> codes) {
		this.codes = codes;
	}
	
	/**
	 * Takes effect on rows drawn after the change; rows already shown keep their state until they
	 * are bound again.
	 */
	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}
	
	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	@Override
	public int getCount() {
		// A null query counts as zero rows, which lets callers clear the list by setting null.
		return stockQuery == null ? 0 : stockQuery.getRowCount();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the shared query moved to pos, not a copy, so a later setIndex, as in getView,
		// changes what it points at.
		stockQuery.setIndex(pos);
		return stockQuery;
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



		// Must come before the getters below, because they read the row the query is positioned
		// on.
		stockQuery.setIndex(pos);
		
		name.setText(stockQuery.getStockName());
		code.setText(stockQuery.getStockCode());
		
		if(!showName){
			name.setVisibility(View.GONE);
		}

		
		if(showStatus){
			boolean isExist = false;
			// Compared by exact string equality against the saved codes.
			if(codes != null && codes.indexOf(stockQuery.getStockCode()) != -1){
				isExist = true;
			}
			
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
			tag.put("code",stockQuery.getStockCode());
			tag.put("type",stockQuery.getStockType());
			tag.put("name",stockQuery.getStockName());
			tag.put("stockKey",stockQuery.getStockKey());
		} catch (JSONException e) {
			// On failure the tag is null, so the click listener has to handle a missing tag.
			tag = null;
		}
		
		add.setTag(tag);
		
		convertView.setBackgroundResource(R.drawable.selector_table_item_bg);

		return convertView;
	}
	
}
