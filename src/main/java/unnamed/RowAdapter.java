/*
 * Adapts a JSONArray of four-value rows to a list. Each row view is a horizontal LinearLayout of
 * four single-line TextViews, built once and reused through convertView, then filled from the row
 * array by index.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import org.json.JSONArray;

/**
 * Deposit and loan rates side by side. Each row is [depositTerm, depositRate, loanTerm, loanRate]
 * and fills two equal columns, under the titles 存款 and 贷款, each showing a term and its rate.
 */
public class RowAdapter extends BaseAdapter {
	private Context context;
	private JSONArray data;

	public RowAdapter(Context context) {
		this.context = context;
	}

	public void setData(JSONArray rows) {
		this.data = rows;
	}

	/** Replaces the rows. */
	public void updateData(JSONArray rows) {
		// The list is not notified here; the caller must call notifyDataSetChanged for the new
		// rows to show.
		setData(rows);
	}

	@Override
	public int getCount() {
		// No data yet counts as no rows, so the list can be shown before setData is called.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONArray gives null for a row that is missing or not an array.
		return data.optJSONArray(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has its four cells, so only a new row builds them.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					QuoteUtils.dpToPx(context, 40.0F)));
			row.setGravity(Gravity.CENTER_VERTICAL);
			for (int i = 0; i < 4; i++) {
				TextView cell = new TextView(context);
				// Width 0 with weight 1 splits the row into four equal columns.
				cell.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				cell.setGravity(Gravity.CENTER);
				cell.setSingleLine();
				// Terms in black, rates in orange as the other rate tables show them.
				cell.setTextColor(context.getResources().getColor(i % 2 == 0 ? R.color.black : R.color.orange));
				row.addView(cell);
			}
		}
		JSONArray cells = data.optJSONArray(position);
		for (int i = 0; i < 4; i++) {
			((TextView) row.getChildAt(i)).setText(cells.optString(i));
		}
		return row;
	}
}
