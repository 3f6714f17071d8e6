/*
 * Builds a vertical table: a horizontal title row of fixed height above a MyContainner list that
 * fills the rest. Text size, text colour and the title background come from styled attributes with
 * resource defaults. The title row is also handed to the list through setHeaderLayout.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;

import unnamed.StyleableAttrs;

public class HListView extends LinearLayout {

	MyContainner contentList;
	LinearLayout titleRow;
	private LinearLayout.LayoutParams titleParams;
	private LinearLayout.LayoutParams cellParams;
	private float titleTextSize;
	private float cellTextSize;
	private int textColor;

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttrs.pagingAttrs);
		titleTextSize = getResources().getDimensionPixelSize(R.dimen.table_title_text_size);

		// Cell text size defaults to the title size, which is a pixel dimension; the text colour
		// falls back to black.
		cellTextSize = a.getFloat(0,
				titleTextSize);

		textColor = a.getColor(1, getResources().getColor(android.R.color.black));
		Drawable titleRowBackground = a
				.getDrawable(3);
		// Recycling must come after the last read from the typed array.
		a.recycle();

		int colWidth = getResources().getDimensionPixelSize(R.dimen.table_col_width);
		titleParams = new LayoutParams(colWidth,
				LayoutParams.MATCH_PARENT);
		cellParams = new LayoutParams(colWidth,
				LayoutParams.MATCH_PARENT);

		contentList = new MyContainner(context, attrs);
		titleRow = new LinearLayout(context);

		if (titleRowBackground != null) {
			titleRow.setBackgroundDrawable(titleRowBackground);
		}

		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		int titleHeight = (int) getResources().getDimension(R.dimen.table_title_height);
		titleRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				titleHeight));

		contentList.setHeaderLayout(titleRow);
		contentList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		setOrientation(LinearLayout.VERTICAL);
		addView(titleRow);
		addView(contentList);

		// The end offset, the sum of the left and right margins, is applied only if layout params
		// already exist when the constructor runs; margins of 8 and 12 give 20.
		LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
		if (layoutParams != null) {
			contentList.setEndOffset(layoutParams.leftMargin + layoutParams.rightMargin);
		}

		contentList.setDividerHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Registers the menu listener on the list instead of on this layout, so context menus come
	 * from the content rows.
	 */
	@Override
	public void setOnCreateContextMenuListener(
			OnCreateContextMenuListener onCreateContextMenuListener) {
		contentList.setOnCreateContextMenuListener(onCreateContextMenuListener);
	}

}
