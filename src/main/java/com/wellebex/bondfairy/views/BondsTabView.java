/*
 * Tab strip over a flipper of pages. addTab appends a title to a horizontally scrolling row and
 * its content page to the CustomerViewFlipper. setCurrentTab flips the page, slides and resizes an
 * indicator image under the chosen title, and scrolls the row. Tab width and indicator geometry
 * are computed at construction from the screen width and the visible tab count, less room for an
 * edit button in the edit variant. In that variant the edit button toggles between the flipper and
 * a supplied edit view, and static accessors expose private members to code outside the class.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import unnamed.AppUtils;
import unnamed.BondsTabClickListener;
import unnamed.TabChangeListener;
import unnamed.TabClickListener;
import unnamed.TabPageListener;

public class BondsTabView extends LinearLayout {
	// 编辑按钮图片
	private ImageButton editButton;
	// 编辑按钮
	private LinearLayout editView;
	// Tab 布局
	private LinearLayout tabWidget;
	// Tab布局viewflipper 布局
	private CustomerViewFlipper viewFlipper;
	// 指示标图片
	private ImageView indicatorImage;
	// Tab布局滚动条
	private HorizontalScrollView scrollBar;
	private int textSize;

	/**
	 * Serves as each title's width and as the distance the indicator and the scroll row move per
	 * tab index.
	 */
	private int tabWidth;

	private int indicatorWidth;

	/**
	 * Offset that would centre an unscaled indicator in one tab; it is recalculated together with
	 * tabWidth in each init path and in setEditImage.
	 */
	private int indicatorOffset;

	private int screenWidth;

	private View.OnClickListener clickListener;

	private TabChangeListener tabListener;
	// 显示Tab页的个数
	private int  visibleTabCount = 4;
	// 当前页的index
	private int currentIndex = 0;

	/**
	 * Set once setEditImage installs a custom icon; after that, updateEditButton ignores every
	 * toggle.
	 */
	private boolean  locked = false;
	private Context context;

	public BondsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public BondsTabView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * This constructor can only lower visibleTabCount from its default of 4.
	 */
	public BondsTabView(Context context, int visibleTabCount) {
		super(context);
		this.context = context;
		if(visibleTabCount < this.visibleTabCount){
			this.visibleTabCount = visibleTabCount;
		}
		initViews();
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param flag
	 *            0：不带编辑按钮 1：带编辑按钮
	 * @param visibleTabCount
	 *           显示的tab个数
	 * @param editView
     *          编辑View
	 */
	public BondsTabView(Context context, int flag, int visibleTabCount, View editView) {
		super(context);
		this.context = context;
		if(visibleTabCount < this.visibleTabCount){
			this.visibleTabCount = visibleTabCount;
		}
		// Example: a request for 5 tabs leaves the count at 4, and with flag 1 it drops to 3 to
		// make room for the button; a request for 4 keeps 4.
		if(flag == 0){//不带编辑按钮
			initViews();			
		}else if(flag == 1){// 带编辑按钮			
			if(visibleTabCount > this.visibleTabCount){//显示三个tab
				this.visibleTabCount  = 3;
			}
			initWithEditView(editView);
		}
	}

	/**
	 * 带编辑按钮
	 */
	private void initWithEditView(View view) {
		// 设置为竖向线性布局
		this.setOrientation(LinearLayout.VERTICAL);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// 获取指标图片的宽度
		indicatorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.xuanzhong).getWidth();

		// Tab区域宽度为屏幕宽度减去40dp
		int tabAreaWidth = screenWidth - AppUtils.dp2px(context, 40.0F);
		// Example: a 1000-pixel area with 3 visible tabs and a 100-pixel indicator gives 333-pixel
		// tabs and an offset of (333 - 100) / 2 = 116.
		indicatorOffset = (tabAreaWidth / visibleTabCount - indicatorWidth) / 2;
		// 字体大小
		textSize = (int) getResources().getDimension(R.dimen.newtab_text_size);
		// 计算每个tab 的宽度
		tabWidth = tabAreaWidth / visibleTabCount;
		View contentView = View.inflate(context, R.layout.bonds_tab_view_2, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentView);
		viewFlipper = (CustomerViewFlipper) findViewById(R.id.flipper);
		// 初始化指示器图片
		indicatorImage = (ImageView) findViewById(R.id.image);
		tabWidget = (LinearLayout) findViewById(R.id.mTabWidget);
		// 初始化滚动条
		scrollBar = (HorizontalScrollView) findViewById(R.id.hScrollBar);

		editButton = (ImageButton) findViewById(R.id.editBtn);
		// Tag 0 marks view mode; updateEditButton reads the tag and flips it.
		editButton.setTag(0);
		editButton.setOnClickListener(editClickListener);

		this.editView = (LinearLayout) findViewById(R.id.editview);
		editView.setVisibility(View.GONE);
		editView.addView(view);

		viewFlipper.setPageChangeListener(pageChangeListener);
	}

	private void initViews() {
		// 设置为竖向线性布局
		this.setOrientation(LinearLayout.VERTICAL);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// 获取指标图片的宽度
		indicatorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.xuanzhong).getWidth();

		indicatorOffset = (screenWidth / visibleTabCount - indicatorWidth) / 2;
		// 字体大小
		textSize = (int) getResources().getDimension(R.dimen.newtab_text_size);
		// 计算每个tab 的宽度
		tabWidth = screenWidth / visibleTabCount;
		View contentView = View.inflate(context, R.layout.bonds_tab_view, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentView);
		viewFlipper = (CustomerViewFlipper) findViewById(R.id.flipper);
		// 初始化指示器图片
		indicatorImage = (ImageView) findViewById(R.id.image);
		tabWidget = (LinearLayout) findViewById(R.id.mTabWidget);
		// 初始化滚动条
		scrollBar = (HorizontalScrollView) findViewById(R.id.hScrollBar);

		viewFlipper.setPageChangeListener(pageChangeListener);
	}

	public static ImageButton getEditButton(BondsTabView view) {
		return view.editButton;
	}

	public static void switchEditButton(BondsTabView view, int tag) {
		view.updateEditButton(tag);
	}

	public static CustomerViewFlipper getViewFlipper(BondsTabView view) {
		return view.viewFlipper;
	}

	public static TabChangeListener getTabListener(BondsTabView view) {
		return view.tabListener;
	}

	public static View.OnClickListener getClickListener(BondsTabView view) {
		return view.clickListener;
	}

	public static int getCurrentIndex(BondsTabView view) {
		return view.currentIndex;
	}

	/**
	 * 获取Tab的页数
	 */
	private int getPageCount() {
		// addTab uses this count to recognise the first tab added.
		return viewFlipper.getChildCount();
	}

	/**
	 * 获取当前页
	 */
	public int getCurrentPage() {
		return viewFlipper.getDisplayedChild();
	}
	
	/**
	 * 设置当前Tab
	 */
	public void setCurrentTab(int index) {
		// Moving to a lower index slides the pages right; any other move, including to the same
		// index, slides them left.
		if (index < currentIndex) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));

		} else {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));				   			
		}

		viewFlipper.setDisplayedChild(index);
		// 修正指示标位置
		int oldOffset = currentIndex * tabWidth;
		int newOffset = index * tabWidth;

		Animation anim = new TranslateAnimation(oldOffset, newOffset, 0, 0);
		anim.setFillAfter(true);
		anim.setDuration(300);
		indicatorImage.startAnimation(anim);
		
		// 根据内容长度变换指示标长度(此时可能还没有设定标题)
		TextView titleTextView = (TextView) tabWidget.getChildAt(index);
		// Null when index is beyond the titles added so far; the indicator then keeps its current
		// width.
		if( titleTextView != null ){
			CharSequence title = titleTextView.getText();
			int textWidth = (int) titleTextView.getPaint().measureText(title.toString());
			updateIndicator(textWidth);
		}

		// Scrolls so the chosen tab sits one slot short of the right edge: with 4 visible tabs,
		// index 5 scrolls to 3 * tabWidth and shows tabs 3 to 6. For low indexes the target is
		// negative and the row stays at its start.
		scrollBar.smoothScrollTo((index - visibleTabCount + 2) * tabWidth, 0);
		// currentIndex is updated last because the animation direction and the start offset above
		// read the old value.
		currentIndex = index;
	}
	
	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setTabListener(TabChangeListener listener) {
		this.tabListener = listener;
	}
	
	/**
	 * @param name
	 *            Tab标题菜单栏的名称
	 * @param group
	 *            Tab标题栏标签
	 * @param idx
	 *            Tab标题菜单栏的索引
	 * @param tabContentView
	 *            Tab标题对应的view
	 */
	public void addTab(String name, String group, int idx,
			final View tabContentView) {		
		MarqueeTextView titleTextView = new MarqueeTextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				tabWidth, LayoutParams.MATCH_PARENT);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setLayoutParams(layoutParams);
		// 设置Tab的字体大小
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// 设置字体颜色
		titleTextView.setTextColor(getResources().getColor(
				R.color.newtab_font_color));
		// 添加tab title view的内容
		titleTextView.setText(name);
		titleTextView.setTag(group);
		// 当viewflipper里没有子view的时候，设置指示标长度为内容的长度
		if (getPageCount() == 0) {
			int textWidth = (int) titleTextView.getPaint().measureText(
					name);
			updateIndicator(textWidth);
		}  
		tabWidget.addView(titleTextView);	
		viewFlipper.addView(tabContentView);
		// 添加TabClickListener 点击事件
		titleTextView.setOnClickListener(new BondsTabClickListener(this,idx));
	}

	private void updateEditButton(int tag) {
		if(locked){
			return;
		}
		// Tag 0 (view mode) switches to editing: it shows the complete icon, hides the flipper and
		// shows the edit view. Any other tag switches back.
		if (tag == 0) {
			editButton.setImageResource(R.drawable.complete);
			editButton.setTag(1);
			this.viewFlipper.setVisibility(View.GONE);
			this.editView.setVisibility(View.VISIBLE);
		} else {
			editButton.setImageResource(R.drawable.redact_selected);
			editButton.setTag(0);
			this.viewFlipper.setVisibility(View.VISIBLE);
			this.editView.setVisibility(View.GONE);
		}
	} 
	
	/**
	 * 设置flipper是否能左右手势滑动
	 * @param isEnabled
	 */
	public void setFlipperEnabled(boolean isEnabled){
		viewFlipper.setGestureEnabled(isEnabled);
	}
	
	/**
	 * 设置顶部按钮图标，自定义按钮宽度将会影响Tab的显示
	 */
	public void setEditImage(int resId){
		if(editButton != null){
			locked = true;
			Drawable icon = context.getResources().getDrawable(resId);		
			editButton.setImageDrawable(icon);
			
			// The tab area shrinks by the icon's intrinsic width instead of the fixed 40dp used in
			// initWithEditView. Without an edit button this method does nothing.
			int tabAreaWidth = screenWidth - icon.getIntrinsicWidth();
			
			indicatorOffset = (tabAreaWidth / visibleTabCount - indicatorWidth) / 2;			
			tabWidth = tabAreaWidth / visibleTabCount;
		}
	}
	
	private void updateIndicator(int width) {
		Matrix newMatrix = new Matrix();
		// Centres a scaled indicator in the tab by translating by half the leftover space, then
		// scaling about that point. Example: tabWidth 270, text 120 and indicator 60 give x = 75
		// and scale 2, covering pixels 75 to 195. The halving is integer division.
		float x = (tabWidth - width) / 2;
		newMatrix.setTranslate(x, 0);
		newMatrix.postScale((float) width / indicatorWidth,
				(float) width / indicatorWidth, x, 0);
		indicatorImage.setImageMatrix(newMatrix);
	}
	
	/**
	 * Field initializers run before any constructor body, so these listeners already exist when
	 * initViews and initWithEditView register them.
	 */
	OnClickListener editClickListener = new TabClickListener(this);
	ViewPager.OnPageChangeListener pageChangeListener = new TabPageListener(this);
}
