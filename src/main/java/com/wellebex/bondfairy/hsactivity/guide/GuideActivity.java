/*
 * Shows a swipeable guide of five full-screen images under a row of dots, then leaves for the main
 * web page. There are two ways out: the button on the last image, or a leftward drag while the
 * last page is showing. onCreate fills the pager and sizes the dot row to the image count. onTouch
 * keeps the press position and tests each move against it. openMainPage builds a JSON page config,
 * asks the hybrid core to open it and finishes the activity. onDestroy then stores first_time as
 * false.
 */
package com.wellebex.bondfairy.hsactivity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuidePagerAdapter;
import unnamed.GuideStartClickListener;
import unnamed.LoginOverlayView;
import unnamed.PageChangeListener;
import unnamed.QuoteUtils;
import unnamed.RequestDispatcher;

public class GuideActivity extends HybridActivity implements View.OnTouchListener
{
	ViewPager pager;
	public NoticeNum dotIndicator;
	/**
	 * Index of the page on screen. Within this class it is only written through setCurrentPage,
	 * and onTouch compares it with the last index.
	 */
	private int currentPage;
	/**
	 * X position of the latest ACTION_DOWN, cut to an int. onTouch measures every later move
	 * against it.
	 */
	private int touchStartX;

	private View.OnClickListener pageButtonListener = new GuideStartClickListener(this);

	public GuideActivity(){
		super();
	}

	/**
	 * Produces {head:{title:{text:""}}, body:{cache:false, params:"web_address=" + base URL},
	 * startpage:"www/index.html"} and opens it with "head_only". A JSONException only prints a
	 * trace; the page still opens with the keys put so far. Finishing here is what the isFinishing
	 * test in onTouch depends on to stop a second open during the same drag.
	 */
	private void openMainPage(){
		JSONObject config = new JSONObject();
		try
		{
			JSONObject head = new JSONObject();

			JSONObject title = new JSONObject();
			title.put("text", "");
			head.put("title", title);

			JSONObject body = new JSONObject();
			body.put("cache", false);
			body.put("params", "web_address=" + RequestDispatcher.getInstance().getBaseUrl());

			config.put("head", head);
			config.put("body", body);

			// 在最后一页时，滑开主窗体
			config.put("startpage", "www/index.html");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		HybridApplication.getInstance(this).getCore().openPage("head_only", config);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);

		this.pager =(ViewPager)this.findViewById(R.id.viewpage);

		ArrayList<LoginOverlayView> images = new ArrayList<LoginOverlayView>();
		images.add(new LoginOverlayView(this, R.drawable.new_guide_image1_5));
		images.add(new LoginOverlayView(this, R.drawable.new_guide_image2_5));
		images.add(new LoginOverlayView(this, R.drawable.new_guide_image3_5));
		images.add(new LoginOverlayView(this, R.drawable.new_guide_image4_5));
		// Only the fifth image gets the button and the click listener, so the button route exists
		// only on the last page.
		LoginOverlayView p5 = new LoginOverlayView(this, R.drawable.new_guide_image5_5);
		p5.addLoginButton();
		p5.setClickListener(pageButtonListener);

		images.add(p5);
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, images);

		pager.setAdapter(adapter);
		pager.setOnTouchListener(this);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		
		dotIndicator = (NoticeNum)this.findViewById(R.id.dot);
		// One dot per image, five here. Calling setCount rebuilds the whole dot row.
		dotIndicator.setCount(images.size());
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		// This runs on every destroy, whichever way the guide was left.
		HybridApplication.getInstance(this).getCore().writeConfig("first_time", "false");
	}

	@Override
	protected void onResume(){
		super.onResume();
		// As in BaseActivity: in a process where the splash never ran, start again from the
		// launch activity.
		if (QuoteUtils.enabled) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){
		switch(event.getAction()){
			case MotionEvent.ACTION_MOVE:

				// 当停在最后一页时，向左滑动
				float diff = touchStartX - event.getX();

				// All three conditions must hold. A left drag longer than 100 pixels, on the last
				// adapter index, while the activity is not already finishing.
				if(diff > 100.0F && currentPage == pager.getAdapter().getCount() - 1 && !isFinishing()){
					openMainPage();
				}
				break;
			case MotionEvent.ACTION_DOWN:
				touchStartX = (int)event.getX();
				break;
		}
		// Returning false leaves the event unconsumed, so the ViewPager still scrolls normally.
		return false;
	}

	/**
	 * Static bridge that lets code outside the class reach the private openMainPage.
	 */
	public static void enterApp(GuideActivity guide){
		guide.openMainPage();
	}
	
	/**
	 * Static setter for currentPage that returns the page it was given.
	 */
	public static int setCurrentPage(GuideActivity guide, int page){
		guide.currentPage = page;
		return page;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject cfg) 
	{
	}
}
