/*
 * onGroupClick finds the SectionedAdapter behind the list, toggles the tapped section and notifies
 * it so the list rebuilds its rows. groupPosition is handed to toggleSection as it is.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.wellebex.bondfairy.hsactivity.CurveInfoActivity;

/**
 * Taps on the curve list. A section header folds its curve's rows away, or opens them again; a
 * row of a curve has nothing under it to open.
 */
public class CurveExpandableListener extends ItemClickListener {
	final CurveInfoActivity activity;

	public CurveExpandableListener(CurveInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupClick(AdapterView<?> parent, View v, int groupPosition, long id) {
		ListAdapter adapter = CurveInfoActivity.getListView(activity).getAdapter();
		// When the list has header or footer views, getAdapter returns the HeaderViewListAdapter
		// wrapper, so the adapter inside it is used. The casts below expect a SectionedAdapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		((SectionedAdapter) adapter).toggleSection(groupPosition);
		((SectionedAdapter) adapter).notifyDataSetChanged();
	}

	@Override
	public void onChildClick(AdapterView<?> parent, View v, int groupPosition, int childPosition, long id) {
		// A curve row is a leaf: the tap only shows as the row's pressed state.
	}
}
