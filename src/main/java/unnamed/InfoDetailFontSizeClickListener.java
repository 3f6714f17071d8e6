/*
 * Steps the font size of the info detail pages on each click. The new size is stored in the
 * pager's InfoDetailPagerAdapter and the adapter is told its data changed. The size is then pushed
 * straight into the cached detail views of the current page and its two neighbours.
 */
package unnamed;

import android.view.View;

import com.wellebex.bondfairy.hsactivity.InfoDetailActivity;
import com.wellebex.bondfairy.views.InfoDetailView;

import java.util.HashMap;

public class InfoDetailFontSizeClickListener implements View.OnClickListener {
    final InfoDetailActivity activity;

    public InfoDetailFontSizeClickListener(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the pager's adapter to be an InfoDetailPagerAdapter.
        InfoDetailPagerAdapter adapter = (InfoDetailPagerAdapter) InfoDetailActivity.getViewPager(
                activity).getAdapter();
        int size = adapter.getContentSize();
        // Each click grows the text by 2 and wraps past the big size to the small one; with sizes
        // 14 to 20, 20 becomes 14.
        size = size + 2;
        // 超过最大字号时回到最小字号
        if (size > InfoDetailActivity.getBigTextSize(activity))
            size = InfoDetailActivity.getSmallTextSize(activity);
        adapter.setContentSize(size);
        adapter.notifyDataSetChanged();

        // The neighbours are updated as well because a ViewPager by default keeps the pages on
        // either side of the current one built. Without this they would show the old size when
        // swiped into view.
        int curr = InfoDetailActivity.getViewPager(activity).getCurrentItem();
        HashMap<Integer, InfoDetailView> infoDetailViews = adapter.getDetailViews();
        // The current page's view is expected in the map, but its neighbours may be absent (curr -
        // 1 is -1 on the first page), so only they are null-checked.
        InfoDetailView view = infoDetailViews.get(curr);
        view.setContentTextSize(size);
        view = infoDetailViews.get(curr + 1);
        if (null != view)
            view.setContentTextSize(size);
        view = infoDetailViews.get(curr - 1);
        if (null != view)
            view.setContentTextSize(size);
    }
}
