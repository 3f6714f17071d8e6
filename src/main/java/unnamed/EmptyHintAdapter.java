/*
 * Wraps one EmptyView as the only row of a TableAdapter. The hint text goes into that view,
 * getView returns the same view for every position, and getItem hands back the hint text through
 * it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A table of one row that shows a hint, such as "tap to add", and can be tapped. Being a
 * TableAdapter, the table keeps it as its data adapter, takes the tap and hands it back from
 * getAdapter, so the item listener can tell the hint from a bond row.
 */
public class EmptyHintAdapter extends TableAdapter {
    private final EmptyView hintRow;

    public EmptyHintAdapter(Context context) {
        super(context);
        hintRow = new EmptyView(context);
    }

    public void setHint(String hint) {
        hintRow.setMessage(hint);
    }

    public void setHintText(String hint) {
        hintRow.setMessage(hint);
    }

    @Override
    public int getCount() {
        // Exactly one row whatever the data, so the table always shows the hint.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return hintRow.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return hintRow;
    }
}
