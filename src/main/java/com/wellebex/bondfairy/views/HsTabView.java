/*
 * Lays out an empty tab container: a horizontal tab bar of fixed height on top and a FrameLayout
 * that takes the remaining height. The constructor reads the height, background, divider and
 * selected colour from styled attributes. init then substitutes drawable resources for any
 * background or divider left null. No tab starts selected, which is marked by index -1.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;

import unnamed.StyleableAttrs;

public class HsTabView extends LinearLayout{
	
	private Context context;
	private FrameLayout contentFrame;
	private LinearLayout tabBar;
	private int tabBgRes;
	private LayoutParams tabBarParams;
	private int tabHeight;
	private Drawable tabBackground;
	private int selectedTextColor;
	private Drawable dividerDrawable;
	private float tabTextSize = 0;
	private View selectedView;
	private int selectedIndex;
	
	public HsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dividerDrawable = null;
		tabBackground = null;
		tabHeight = 0;
		tabTextSize = 0;
		selectedView = null;
		selectedIndex = -1;
		
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.headerAttrs);
		
		tabBackground = a.getDrawable(1);
		dividerDrawable = a.getDrawable(2);
		selectedTextColor = a.getColor(4, getResources().getColor(R.color.tab_selected_text_color));
		// The dimension is cut to a whole number before being stored in the float, so 14.7 px
		// becomes 14.0.
		tabTextSize = (int)getResources().getDimension(R.dimen.tab_text_size);
		tabHeight = a.getDimensionPixelOffset(0, (int)getResources().getDimension(R.dimen.hs_tabview_height));

		a.recycle();
		
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		
		tabBgRes = R.drawable.tab_shape;//默认tab背景drawable
		// The defaults are applied here rather than in the constructor, so init must run after the
		// attributes are read.
		if(dividerDrawable == null){
			dividerDrawable = this.context.getResources().getDrawable(R.drawable.line_fg);//默认分割线
		}
		if(tabBackground == null){
			tabBackground = this.context.getResources().getDrawable(R.drawable.tab_shape);
		}
		
		tabBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
		tabBarParams.setMargins(0, 0, 0, 0);
		
		tabBar = new LinearLayout(context);
		tabBar.setLayoutParams(tabBarParams);
		tabBar.setBackgroundDrawable(tabBackground);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		tabBar.setPadding(0, 0, 0, 0);
		this.addView(tabBar);
		
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout_params.setMargins(0, 0, 0, 0);
		// Weight 1 lets the frame take whatever height the fixed-height tab bar leaves.
		layout_params.weight = 1;
		contentFrame = new FrameLayout(context);
		contentFrame.setLayoutParams(layout_params);
		this.addView(contentFrame);
		
		selectedIndex = -1;
	}
}
