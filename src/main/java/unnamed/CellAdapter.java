/*
 * Callbacks a table view queries for each cell's view, header flag and column span, each row's
 * height, and the count.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface CellAdapter {
	public View getCellView(int spanPosition, View col0CurrentView, ViewGroup columnView);
	public boolean isHeader(int spanPosition);
	public int getColumnSpan(int spanPosition);
	public int getRowHeight(int rowPosition);
	public int getCount();
}
