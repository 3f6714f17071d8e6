/*
 * Builds a demo screen in onCreate: a BaseLayout holding one BondsTabView, which gets an edit view
 * and four text pages. Each page is added as a tab with a label, a string value and a position
 * from 0 to 3. The menu and renderContentView hooks add nothing of their own.
 */
package com.wellebex.bondfairy.hsactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.widget.BaseLayout;

import org.json.JSONObject;

public class ViewPagerDemo extends HybridActivity {

	/**
	 * Holds the activity itself. It is assigned first in onCreate because every view below is
	 * built with it.
	 */
	private Context context;
	
	private int tabSelected = 0;
	
	private int tabCount = 0;
	
	private BondsTabView tabView;
	private TextView view1, view2, view3, view4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		BaseLayout layout = new BaseLayout(this);
		setContentView(layout);
		
		// One params object is shared by every view here, so each of them fills its parent in both
		// directions.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		// 参数（跳页视图）初始化。
		view1 = new TextView(context);
		view1.setLayoutParams(params);
		view1.setText("view1");
		
		view2 = new TextView(context);
		view2.setLayoutParams(params);
		view2.setText("view2");
		
		view3 = new TextView(context);
		view3.setLayoutParams(params);
		view3.setText("view3");
		
		view4 = new TextView(context);
		view4.setLayoutParams(params);
		view4.setText("view4");

		// 编辑视图。
		TextView editView = new TextView(context);
		editView.setLayoutParams(params);
		editView.setText("edit view");

		// The edit view is handed over at construction, before any tab exists. Flipping is
		// switched on before the view joins the layout.
		tabView = new BondsTabView(this, 1, 4, editView);
		tabView.setLayoutParams(params);
		tabView.setFlipperEnabled(true);
		layout.addView(tabView);
		
		// 标签项初始化
		tabView.addTab("债市动态", "8", 0, view1);
		tabView.addTab("宏观经济", "10", 1, view2);
		tabView.addTab("财经时评", "9", 2, view3);
		tabView.addTab("示例资讯", "11", 3, view4);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any item, so the menu may be shown but stays empty.
		return true;
	}

	@Override
	public void renderContentView(Bundle bundle, JSONObject cfg) {
	}

}
