/*
 * Turns a list item click into a group or child click for subclasses, taking the section from the
 * adapter's getColumnSpan and the in-section position from getItemPositionInSection, where -1
 * means a group.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

public abstract class ItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SectionedAdapter adapter;
		// The adapter is unwrapped only when its class is exactly HeaderViewListAdapter; either
		// way it must be a SectionedAdapter or the cast throws.
		if (parent.getAdapter().getClass()
				.equals(HeaderViewListAdapter.class)) {
			adapter = (SectionedAdapter) ((HeaderViewListAdapter) parent
					.getAdapter()).getWrappedAdapter();
		} else {
			adapter = (SectionedAdapter) parent.getAdapter();
		}
		int section = adapter.getColumnSpan(position);
		int item = adapter.getItemPositionInSection(position);
		if (item == -1) {
			onGroupClick(parent, view, section, id);
		} else {
			onChildClick(parent, view, section, item, id);
		}
	}

	public abstract void onChildClick(AdapterView<?> parent, View v,
			int groupPosition, int childPosition, long id);

	public abstract void onGroupClick(AdapterView<?> parent, View v,
			int groupPosition, long id);

}
