/*
 * Backs an editable list held in a JSONArray of row arrays: entries 0 and 1 are shown as name and
 * code, and appendItems adds entry 2 with value 0 as the delete-mode flag. getView binds each row
 * and tags its views with the row position, so the shared EditTableClickListener can flip that
 * flag or report a delete through ItemDeleteListener. removeItem swaps in a rebuilt array and does
 * not refresh the list itself.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import org.json.JSONArray;
import org.json.JSONException;

public class EditTableAdapter extends BaseAdapter {

	Context context;

	JSONArray data;

	private View.OnClickListener deleteClickListener;

	ItemDeleteListener deleteListener;

	public JSONArray getData() {
		return data;
	}

	/**
	 * Copies every row except index into a fresh array; an index outside 0..length-1 keeps all
	 * rows.
	 */
	public void removeItem(int index) {
		try {
			JSONArray remaining = new JSONArray();
			for (int i = 0; i < this.data.length(); i++) {
				if (i != index) {
					remaining.put(this.data.get(i));
				}
			}
			this.data = remaining;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setDeleteListener(ItemDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public EditTableAdapter(Context context) {
		this.context = context;
		deleteClickListener = new EditTableClickListener(this);
	}

	public void appendItems(JSONArray items) {
		if (null == this.data)
			this.data = new JSONArray();
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONArray item = (JSONArray) items.get(i);
				// The row arrays from items gain the flag in place and are stored by reference in
				// data.
				item.put(0);

				this.data.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return this.data == null ? 0 : this.data.length();
	}

	@Override
	public Object getItem(int position) {
		if (null != this.data) {
			try {
				return this.data.get(position);
			} catch (JSONException e) {
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.bonds_edit_table_item, null);
		}
		ImageView left_id = (ImageView) convertView.findViewById(R.id.left_id);
		TextView stock_name = (TextView) convertView
				.findViewById(R.id.stock_name);
		TextView stock_code = (TextView) convertView
				.findViewById(R.id.stock_code);
		TextView delBtn = (TextView) convertView.findViewById(R.id.delBtn);
		left_id.setOnClickListener(deleteClickListener);
		delBtn.setOnClickListener(deleteClickListener);

		try {
			JSONArray item = this.data.getJSONArray(position);
			stock_name.setText(item.getString(0));
			stock_code.setText(item.getString(1));

			// The flag is read as a string, so both int 0 and "0" hide the delete button.
			if (item.getString(2).endsWith("0")) {
				delBtn.setVisibility(View.GONE);
				left_id.setImageResource(R.drawable.delmystock);
			} else {
				delBtn.setVisibility(View.VISIBLE);
				left_id.setImageResource(R.drawable.delbtn2);
			}
		} catch (JSONException e) {
		}
		// Tags are reset on every bind, recycled views included, so the listener reads the current
		// position; left_id carries the delete button itself.
		delBtn.setTag(String.valueOf(position));
		left_id.setTag(delBtn);
		return convertView;
	}

}
