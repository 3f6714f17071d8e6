/*
 * Only onPageSelected acts: it passes the new page index to the SingleStockView's points view,
 * fetched through its static accessor each time. Scroll progress and state are ignored, so the
 * dots jump rather than slide.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellebex.bondfairy.views.SingleStockView;

/**
 * Keeps the page dots of a SingleStockView on the page its pager shows.
 */
public class StockPageChangeListener implements ViewPager.OnPageChangeListener {
    final SingleStockView stockView;

    public StockPageChangeListener(SingleStockView view) {
        this.stockView = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        SingleStockView.getPointsView(stockView).setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
