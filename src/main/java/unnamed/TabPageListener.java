/*
 * Keeps the tab view in step with its ViewPager. When a page is selected, it marks the matching
 * tab current and then notifies the tab view's tab listener, if any. Scroll callbacks are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellebex.bondfairy.views.BondsTabView;

public class TabPageListener implements ViewPager.OnPageChangeListener {
    final BondsTabView tabView;

    public TabPageListener(BondsTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int index) {
        tabView.setCurrentTab(index);
        if (BondsTabView.getTabListener(tabView) != null) {
            BondsTabView.getTabListener(tabView).onTabSelected(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
