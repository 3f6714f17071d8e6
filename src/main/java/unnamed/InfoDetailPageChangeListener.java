/*
 * Watches page selection in the info-detail pager, records each selected position in the
 * activity's cache and asks for the next page when the user nears the end of the loaded items.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellebex.bondfairy.hsactivity.InfoDetailActivity;

public class InfoDetailPageChangeListener implements ViewPager.OnPageChangeListener {
    final InfoDetailActivity activity;

    public InfoDetailPageChangeListener(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        InfoDetailActivity.getCache(activity).put(position);
        // Example: with 10 items, selecting position 8 or 9 satisfies 10 - 2 <= position and calls
        // requestNextPage; every such selection calls it again.
        int threshold = 2;
        // 接近末尾时请求下一页
        if (InfoDetailActivity.getItems(activity).size() - threshold <= position)
            InfoDetailActivity.requestNextPage(activity);
    }
}
