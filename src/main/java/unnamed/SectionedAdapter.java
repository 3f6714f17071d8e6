/*
 * Maps flat list positions onto section and item pairs for subclasses that give sections by count
 * and index. Every lookup walks the sections from the first, adding one header plus the shown
 * items. getCount, getColumnSpan and getItemPositionInSection therefore cost time linear in the
 * number of sections. toggleSection does not notify the list, so the caller must call
 * notifyDataSetChanged after a toggle.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * A list of sections, each a header row followed by its item rows. List positions count the
 * header of every section and the items of every open section; a closed section shows only its
 * header.
 */
public abstract class SectionedAdapter extends BaseAdapter implements CellAdapter {

	private static final int HEADER_TYPE = 0;
	private static final int ITEM_TYPE = 1;

	/**
	 * Holds the indexes of closed sections, so every section starts open. An index stays in the
	 * set even if the section count later shrinks.
	 */
	private final Set<Integer> closedSections = new HashSet<Integer>();

	public abstract Object getSectionItem(int section, int item);

	public abstract long getSectionItemId(int section, int item);

	public abstract int countSections();

	public abstract int countItems(int section);

	public abstract View getItemView(int section, int item, View convertView, ViewGroup parent);

	/** The header of the section. */
	@Override
	public abstract View getCellView(int section, View convertView, ViewGroup parent);

	/** Closes an open section or opens a closed one; returns whether it is open now. */
	public boolean toggleSection(int section) {
		// remove returns true when the section was closed, and that case reopens it.
		if (closedSections.remove(section)) {
			return true;
		}
		closedSections.add(section);
		return false;
	}

	private int shownItems(int section) {
		return closedSections.contains(section) ? 0 : countItems(section);
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int s = 0; s < countSections(); s++) {
			count += 1 + shownItems(s);
		}
		return count;
	}

	/** The section the list position falls in, or -1 past the last section. */
	@Override
	public int getColumnSpan(int position) {
		int start = 0;
		for (int s = 0; s < countSections(); s++) {
			// Example: sections of 2 and 3 items with the first closed. Position 0 is header 0,
			// position 1 is header 1 and positions 2 to 4 are the items of section 1. The count is
			// 5, and position 5 gives -1.
			start += 1 + shownItems(s);
			if (position < start) {
				return s;
			}
		}
		return -1;
	}

	/** The item's index in its section, or -1 for a header (and past the last section). */
	public int getItemPositionInSection(int position) {
		int start = 0;
		for (int s = 0; s < countSections(); s++) {
			int size = 1 + shownItems(s);
			if (position < start + size) {
				// The header sits at start, so offset 0 gives -1 and the first item gives 0. In
				// the example above position 3 gives 3 - 1 - 1 = 1.
				return position - start - 1;
			}
			start += size;
		}
		return -1;
	}

	@Override
	public boolean isHeader(int position) {
		// Both checks are needed because getItemPositionInSection also returns -1 past the last
		// section.
		return getColumnSpan(position) != -1 && getItemPositionInSection(position) == -1;
	}

	/** The view type of the section's header row. */
	@Override
	public int getRowHeight(int section) {
		return HEADER_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers take whatever getRowHeight gives for their section, HEADER_TYPE here. An
		// override must stay below getViewTypeCount, as Android requires of view types.
		return isHeader(position) ? getRowHeight(getColumnSpan(position)) : ITEM_TYPE;
	}

	@Override
	public Object getItem(int position) {
		int item = getItemPositionInSection(position);
		// A header has no item: null here and id 0 below.
		return item == -1 ? null : getSectionItem(getColumnSpan(position), item);
	}

	@Override
	public long getItemId(int position) {
		int item = getItemPositionInSection(position);
		return item == -1 ? 0 : getSectionItemId(getColumnSpan(position), item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getColumnSpan(position);
		int item = getItemPositionInSection(position);
		if (item == -1) {
			return getCellView(section, convertView, parent);
		}
		return getItemView(section, item, convertView, parent);
	}
}
