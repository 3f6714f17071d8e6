/*
 * Reacts only to page selection. The selected index is stored through
 * GuideActivity.setCurrentPage, and the dot indicator is moved to the same index; the scroll
 * callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellebex.bondfairy.hsactivity.guide.GuideActivity;

/**
 * Keeps the guide's current page and its dot indicator in step with the pager.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;

	public PageChangeListener(GuideActivity guideActivity) {
		this.activity = guideActivity;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		GuideActivity.setCurrentPage(this.activity, position);
		this.activity.dotIndicator.setSelected(position);
	}
}
