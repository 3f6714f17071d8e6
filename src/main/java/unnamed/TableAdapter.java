/*
 * Binds a JSONArray of quote rows to list rows built from LinearLayouts and TextViews. getCells
 * turns one row into TextCell values through QuoteUtils.buildTextTags. getView then reuses a row
 * whose shape matches or builds a new one, and fills in text, size and colour. Column widths come
 * from initParams, setColumnWidths or setFirstColumnWidth, which share their layout params with
 * every row built afterwards and reset the cached maxScroll.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * List adapter for quote tables. Each row holds firstColumn with the first cell (one or two
 * lines) and scrolledColumns with the remaining cells. scrolledColumns is scrolled horizontally by scrollX
 * so all rows stay aligned.
 */
public class TableAdapter extends BaseAdapter {
	/**
	 * Pixel width of each scrolled cell; 0 until initParams loads table_col_width.
	 */
	private int columnWidth;
	private float textSize = -1f;
	private int firstColumnWidth;
	/**
	 * Cached result of getMaxScroll; -1 means it is recomputed on the next call.
	 */
	private int maxScroll = -1;
	private JSONArray data;
	/**
	 * Set only by setDataWithRows and read by getMaxScroll.
	 */
	private int columnCount;
	private int scrollX = 0;
	private LinearLayout.LayoutParams columnParams, rowParams, scrolledColumnsParams;
	LinearLayout scrolledColumns = null, firstColumn = null;
	private int spacing;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	/**
	 * Cell count of the previously bound row; a different count drops the cached scrolled-columns
	 * params and the recycled view.
	 */
	private int lastCellCount = 0;
	/**
	 * colorMode 1 with colorColumn set to a cell index turns on the colouring of text containing
	 * "买" or "卖" in getView; the defaults 0 and -1 leave it off.
	 */
	private int colorMode = 0, colorColumn = -1;

	public TableAdapter(Context context) {
		this.context = context;

		initParams();
	}

	protected Context context;

	/**
	 * The dimension is loaded only while columnWidth is 0, so a width set earlier survives; both
	 * param objects are rebuilt from columnWidth on every call.
	 */
	private void initParams() {
		if (this.columnWidth == 0) {
			this.columnWidth = context.getResources().getDimensionPixelSize(
					R.dimen.table_col_width);
			this.firstColumnWidth = this.columnWidth;
		}
		this.columnParams = new LinearLayout.LayoutParams(this.columnWidth,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		this.rowParams = new LinearLayout.LayoutParams(this.columnWidth,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Width is (columnWidth - spacing/4) times the number of scrolled cells; for example,
	 * columnWidth 200, spacing 0 and 5 cells give 800 px. The result is cached until getView
	 * clears it on a change in cell count.
	 */
	private ViewGroup.LayoutParams getScrolledColumnsParams(int cellCount) {

		if (this.scrolledColumnsParams == null) {
			scrolledColumnsParams = new LinearLayout.LayoutParams(
					(this.columnWidth - (this.spacing / 4)) * (cellCount - 1),
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return scrolledColumnsParams;
	}

	public void setTextSizeValue(float v) {
		this.textSize = v;
	}

	/**
	 * Gives the first column the given dp width and splits the rest of the screen, less 10 px,
	 * evenly. For example, a 1080 px screen, a 300 px first column and columnCount 2 give (1080 -
	 * 300 - 10) / 2 = 385 px. columnCount must not be 0, or the division throws.
	 */
	public void setColumnWidths(int firstColumnWidth, int columnCount) {
		this.firstColumnWidth = QuoteUtils.dpToPx(this.context, firstColumnWidth);

		this.rowParams = new LinearLayout.LayoutParams(this.firstColumnWidth,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		int fitwidth = context.getResources().getDisplayMetrics().widthPixels
				- this.firstColumnWidth - 10;

		this.columnWidth = fitwidth / columnCount;

		this.maxScroll = -1;
		this.columnParams = new LinearLayout.LayoutParams(this.columnWidth,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

	}

	public void setData(JSONArray data) {
		this.data = data;
	}

	/**
	 * count is stored as columnCount, which getMaxScroll uses to size the scrolled part.
	 */
	public void setDataWithRows(JSONArray data, int count) {
		this.data = data;
		this.columnCount = count;
	}

	/**
	 * Returns null for missing or empty data, which makes getView throw.
	 */
	protected TextCell[] getCells(int row) {
		if (this.data == null || this.data.length() == 0)
			return null;
		return QuoteUtils.buildTextTags(this.data, row, this.context);
	}

	public int getScrollPosition() {
		return this.scrollX;
	}

	/**
	 * Takes a dp width, converts it to pixels and gives every column that width. It then rebuilds
	 * the params through initParams, which keeps that width whenever it is non-zero.
	 */
	public void setFirstColumnWidth(int width) {//传递值是dip
		this.firstColumnWidth = QuoteUtils.dpToPx(this.context, width);
		this.columnWidth = this.firstColumnWidth;
		this.maxScroll = -1;
		initParams();

	
	}

	public void setColorColumn(int mode, int column) {
		this.colorMode = mode;
		this.colorColumn = column;
	}

	/**
	 * data must already be set, since elements are put straight into it; an element that fails to
	 * read is logged and skipped.
	 */
	public void appendData(JSONArray dt) {
		if (dt != null) {
			for (int i = 0; i < dt.length(); i++) {
				try {
					this.data.put(dt.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Width of the row past the display, plus 20 px, computed once and cached. For example, first
	 * column 300, columnWidth 200, columnCount 5, no padding and a 1080 px display give 300 + 800
	 * - 1080 + 20 = 40. A row narrower than the display clamps to 0.
	 */
	public int getMaxScroll() {
		if (maxScroll == -1) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int displaywidth = wm.getDefaultDisplay().getWidth();

			maxScroll = this.firstColumnWidth
					+ (this.columnWidth * (this.columnCount - 1))
					+ this.paddingLeft + this.paddingRight - displaywidth + 20;
			if (maxScroll < 0) {
				maxScroll = 0;
			}
		}
		return this.maxScroll;
	}

	public void setColumnWidths(int firstColumnWidth) {
		this.setColumnWidths(firstColumnWidth, 2);
	}

	/**
	 * Builds a new array without the given index; an index outside the data copies every row
	 * unchanged. data must be non-null.
	 */
	public void removeRow(int index) {

		try {
			JSONArray dt = new JSONArray();
			for (int i = 0; i < this.data.length(); i++) {
				if (i != index) {
					dt.put(this.data.get(i));
				}
			}
			this.data = dt;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setScrollPosition(int scrollPosition) {
		this.scrollX = scrollPosition;

	}


	@Override
	public int getCount() {
		return this.data == null ? 0 : this.data.length();
	}

	@Override
	public Object getItem(int position) {
		if (this.data != null)
			try {
				return data.get(position);
			} catch (JSONException e) {
			}
		return null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


        // get inner cells
        TextCell[] cells = this.getCells(position);
         // lastCellCount is updated before the null check below, so a row with no cells still
         // records the default of 2 before the exception.
         int cellCount=2;//如果没有数据，那么默认两个

        if(cells != null){
            cellCount=cells.length;
        }
		
		// A row shaped for another cell count cannot be reused, so the recycled view is dropped
		// and the width params are recomputed for the new count.
		if(cellCount != lastCellCount){
			this.scrolledColumnsParams = null;
            convertView = null;
		}
		lastCellCount = cellCount;
		// cells required

		if (cells == null)
			throw new RuntimeException("no fileds has been set!!");

		// try to create

        View row=convertView;

        // The row tag holds the cell count it was built for, and it must match before reuse, as
        // must the first column's line count (two when the first cell holds "|").
        if (row == null ||
               ((Integer)row.getTag()) != lastCellCount
               || ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildCount() != (cells[0].getText().indexOf("|") != -1 ? 2 : 1)) {
            row = new LinearLayout(context);
            row.setTag(lastCellCount);

            row.setLayoutParams(new  android.widget.AbsListView.LayoutParams(
					android.widget.AbsListView.LayoutParams.MATCH_PARENT,
					QuoteUtils.dpToPx(this.context, 50.0F)));

            row.setMinimumHeight(40);
			row.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			((LinearLayout) row).setGravity(android.view.Gravity.CENTER_VERTICAL);

			// first column
            firstColumn = new LinearLayout(context);

			firstColumn.setLayoutParams(this.rowParams);

			firstColumn.setOrientation(LinearLayout.VERTICAL);
			firstColumn.setGravity(android.view.Gravity.CENTER);

			TextView tx = new TextView(context);
			tx.setEllipsize(TextUtils.TruncateAt.END);

			tx.setLayoutParams(this.rowParams);
			tx.setGravity(cells[0].gravity);

			tx.setPadding(10, 0, 2, 0);
			tx.setSingleLine();

			firstColumn.addView(tx);
			
			String strFirst=cells[0].getText();
			int nPos = strFirst.indexOf("|");
			// A second line is created only when the first cell holds "|" when the row is built.
			// Recycled rows keep whatever lines they were built with, so they are reused only for
			// cells with as many lines.
			if(nPos != -1){//如果有说明文字的时候
				tx = new TextView(context);
				tx.setEllipsize(TextUtils.TruncateAt.END);

				tx.setLayoutParams(this.rowParams);
				tx.setGravity(cells[0].gravity);

				tx.setPadding(10, 0, 2, 0);
				tx.setSingleLine();

				firstColumn.addView(tx);
			}
			

			((LinearLayout) row).addView(firstColumn);

			// second column
			scrolledColumns = new LinearLayout(context);

			scrolledColumns.setId(-6709249);
			scrolledColumns.setLayoutParams(this.getScrolledColumnsParams(cells.length));

			// Cell 0 lives in the first column, so only cells from index 1 on get a view here: a
			// vertical layout with one TextView per child, or a single TextView.
			for (int index = 1; index < cells.length; index++) {
				TextCell[] children = cells[index].children;
				if (children != null) {
					// create a LinearLayout
					LinearLayout lt = new LinearLayout(context);

					lt.setLayoutParams(this.columnParams);

					lt.setOrientation(LinearLayout.VERTICAL);
					lt.setGravity(android.view.Gravity.CENTER);

					for (int i = 0; i < children.length; i++) {
						tx = new TextView(context);
						tx.setEllipsize(TextUtils.TruncateAt.END);

						tx.setLayoutParams(this.rowParams);
						tx.setGravity(children[i].gravity);
						tx.setSingleLine(true);

						lt.addView(tx);
					}

					scrolledColumns.addView(lt);

				} else {
					tx = new TextView(context);
					tx.setEllipsize(TextUtils.TruncateAt.END);

					tx.setLayoutParams(this.columnParams);
					tx.setSingleLine(true);
					tx.setGravity(cells[index].gravity);
					if (this.textSize > 0) {
						tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
					}
					scrolledColumns.addView(tx);
				}
			}

			((LinearLayout) row).addView(scrolledColumns);
		}

		((LinearLayout) row).setPadding(this.paddingLeft, this.paddingTop,
				this.paddingRight, this.paddingBottom);

		firstColumn = (LinearLayout) ((LinearLayout) row).getChildAt(0);

		scrolledColumns = (LinearLayout) ((LinearLayout) row).getChildAt(1);
		scrolledColumns.scrollTo(this.scrollX, 0);

		// first column, sub cell
		for (int index = 0; index < firstColumn.getChildCount()
				&& index < cells.length; index++) {
			// A first cell like "ABC|note" shows "ABC" on the first line and "note" on the second,
			// 2 sp smaller; index is advanced past the second line so the loop does not overwrite
			// it. A blank first cell hides its line.
			TextView childCell = (TextView) firstColumn.getChildAt(index);
			if (cells[index].getText().trim().length() == 0) {// 为空的时候就不显示返回
				childCell.setVisibility(View.GONE);
			} else {//有值的时候显示
				String strString=cells[index].getText();
				String[] strAll=strString.split("\\|");
				childCell.setVisibility(View.VISIBLE);
				
				childCell.setText(strAll[0]);

				childCell.setTextColor(cells[index].getColor());

				childCell.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						cells[index].getTextSize());
				if(strAll.length>1){
					index++;
					TextView twoCell = (TextView) firstColumn.getChildAt(index);
					twoCell.setVisibility(View.VISIBLE);
					twoCell.setText(strAll[1]);
					twoCell.setTextColor(context.getResources().getColor(R.color.firstitem_down_fontsize));
					twoCell.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							cells[index-1].getTextSize()-2);
				}
			}

		}

		// Children of scrolledColumns are offset by one from cells: a TextView for a plain cell, a
		// LinearLayout for a cell with children.
		for (int index = 1; index < cells.length; index++) {
			if (scrolledColumns.getChildAt(index - 1) instanceof TextView) {
				String curText = cells[index].getText();
				TextView cellValue = (TextView) scrolledColumns
						.getChildAt(index - 1);
				cellValue.setText(curText);

				// Measured with the paint's current size, which on a reused row may be the size
				// left by an earlier bind.
				float textWidth = cellValue.getPaint().measureText(
						cells[index].getText());
				// Text wider than columnWidth + 6 is scaled to columnWidth - 6. For example,
				// columnWidth 200 and 250 px of text at 40 px give 194 / 250 * 40 = 31.04 px,
				// converted with QuoteUtils.pxToDp before being set.
				if (textWidth > (this.columnWidth + 6)) {
					// shrink the text so that it fits into the column
					float fittedSize = (this.columnWidth - 6) / textWidth
							* cellValue.getTextSize();
					cellValue.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							QuoteUtils.pxToDp(context, fittedSize));
				} else {
					cellValue
							.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									cells[index].getTextSize());
				}

				int color = cells[index].getColor();
				// Only with colorMode 1 and only in colorColumn, text containing "买" turns red and
				// text containing "卖" turns green, checked in that order; any other text keeps the
				// cell's colour.
				if (this.colorColumn == index && this.colorMode == 1) {

					if (curText.indexOf("买") != -1) {
						color = context.getResources().getColor(R.color.red);
					} else if (curText.indexOf("卖") != -1) {
						color = context.getResources().getColor(R.color.green);
					}
				}

				cellValue.setTextColor(color);

			} else if (scrolledColumns.getChildCount() != 0) {
				// child is layout
				LinearLayout lt = (LinearLayout) scrolledColumns
						.getChildAt(index - 1);

				// The cell must have at least as many children as this layout holds TextViews.
				for (int i = 0; i < lt.getChildCount(); i++) {
					TextView cellValue = (TextView) lt.getChildAt(i);
					cellValue.setText(cells[index].children[i].getText());
					cellValue
							.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									cells[index].children[i].getTextSize());

					cellValue.setTextColor(cells[index].children[i].getColor());
				}
			}

		}

        row.setBackgroundResource(R.drawable.selector_table_item_bg);

		return row;

	}

}
