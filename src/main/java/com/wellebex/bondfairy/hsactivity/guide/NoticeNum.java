/*
 * Draws a centered row of dot images, one per page. The dot at the selected index shows the on
 * drawable and every other dot shows off. setCount empties and rebuilds the row. setSelected
 * switches the old dot off, the new one on, then records the index.
 */
package com.wellebex.bondfairy.hsactivity.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;

public class NoticeNum extends LinearLayout {

	private int count;
	private int selected;
	private Context context;
	
	public NoticeNum(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// Starts with three dots and the first one selected, until setCount or a tag changes that.
		this.count = 3;
		this.selected = 0;
		this.context = context;
		
		initDots();
	}
	
	private void initDots(){
		this.setGravity(Gravity.CENTER);
		
		// A String tag gives the selected index. A tag of another type is caught as
		// ClassCastException and falls back to 0.
		Object index = this.getTag();
		if(index != null){
			try{
				this.selected = Integer.parseInt((String)index);
			}
			catch(ClassCastException e){
				this.selected = 0;
				e.printStackTrace();
			}
		}		
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Five units of margin on each side space the dots apart. Every dot shares this one params
		// object.
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		
		for (int i = 0; i < count; i++)
		{
			ImageView dot = new ImageView(context);
			dot.setLayoutParams(lp);
			dot.setBackgroundResource(R.drawable.btn_radio_off);
			
			addView(dot);
		}

		// The index must be below count for a child to exist. All dots are added as off first, and
		// only then is the chosen one turned on.
		View dotView = getChildAt(selected);
		dotView.setBackgroundResource(R.drawable.btn_radio_on);
	}

	public void setCount(int count){
		this.count = count;
		// Old dots are removed before initDots adds new ones, so the row holds exactly count dots.
		// selected is kept unless a tag replaces it, so it must still be below the new count.
		removeAllViews();
		initDots();
	}
	
	public void setSelected(int selected){
		// Both the old and the new index must name existing dots. The field is updated last
		// because it is still needed to find the old dot.
		View dotView = getChildAt(this.selected);
		dotView.setBackgroundResource(R.drawable.btn_radio_off);
		
		dotView = getChildAt(selected);
		dotView.setBackgroundResource(R.drawable.btn_radio_on);
		
		this.selected = selected;
	}
	
	
}
