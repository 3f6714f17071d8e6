/*
 * Builds a simple table: a fixed-height row of equal-width column titles sits above a ListView of
 * rows. setTitles or setTitlesWithListener rebuild the title row. setAdapter switches the list
 * divider off for an EmptyView placeholder adapter and back on for any other adapter. Callers
 * reach the list only through the adapter and footer pass-throughs.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import unnamed.EmptyView;

public class BondsListView extends LinearLayout {
	LinearLayout titleLayout;
	private Context context;
	private LinearLayout contentLayout;
	private android.widget.LinearLayout.LayoutParams columnLayoutParams;
	ListView listView;
	
	
	public BondsListView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public BondsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		this.setOrientation(LinearLayout.VERTICAL);
		titleLayout=new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Title row height comes from a dimension resource; intValue() drops the fractional
		// pixels.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				Float.valueOf(getResources().getDimension(R.dimen.table_title_height)).intValue()));
		
		addView(titleLayout);
		
		listView=new ListView(context);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(listView);
		
		listView.setDividerHeight(1);
		listView.setDivider(context.getResources().getDrawable(R.drawable.list_line));
		listView.setFooterDividersEnabled(false);
	}
	
	public ListAdapter getAdapter(){
		return listView.getAdapter();
	}
	
	public void addFooterView(View view){
		listView.addFooterView(view);
	}
	
	public void setAdapter(ListAdapter adapter){
		// An earlier EmptyView adapter may have removed the divider, so any other adapter restores
		// both the one-pixel height and the line drawable.
		if(adapter instanceof EmptyView){
			listView.setDivider(null);
		}else{
			listView.setDividerHeight(1);
			listView.setDivider(context.getResources().getDrawable(R.drawable.list_line));
		}
		listView.setAdapter(adapter);
	}
	
	public void setTitles(String[] titles){
		setTitlesWithListener(titles, null, null);
	}
	
	public void setTitlesWithListener(String[] titles, int[] indicators, OnClickListener listener) {
		Context context = getContext();
		// Each call replaces the whole title row, so repeated calls do not stack columns.
		titleLayout.removeAllViews();		
		contentLayout=new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Columns split the full screen width, not this view's width; e.g. a 1080-pixel screen
		// with 4 titles gives 270-pixel columns. titles must be non-empty, or this division
		// throws.
		int columnWidth = screenWidth / titles.length;
		this.columnLayoutParams = new LinearLayout.LayoutParams(columnWidth, LayoutParams.MATCH_PARENT);
		boolean needClick = listener != null;
		for (int i = 0; i < titles.length; i++) {
			TextView titleView = new TextView(context);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setSingleLine(true);
			titleView.setLayoutParams(columnLayoutParams);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(titles[i]);
			titleView.setWidth(columnWidth);
			if (needClick) {
				// With both a listener and indicators, each title is tagged with its column index
				// and coloured black; indicators then needs at least as many entries as titles.
				// Without indicators the listener is still attached, but no tag is set.
				if (indicators != null) {
					titleView.setTag(i);
					// An indicator of -1 leaves the title plain; any other value underlines it.
					if (indicators[i] != -1) {
						titleView.getPaint().setFlags(
								titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
						titleView.getPaint().setAntiAlias(true);
					}
					titleView.setTextColor(getResources().getColor(R.color.black));
				}
				titleView.setOnClickListener(listener);
			}
			contentLayout.addView(titleView);
		}
		titleLayout.addView(contentLayout);
	}
}
