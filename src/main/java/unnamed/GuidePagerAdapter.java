/*
 * Supplies a fixed list of page views to a ViewPager through the older View-container PagerAdapter
 * callbacks. Each page's key object is the page view itself, which lets isViewFromObject compare
 * by identity. isValidPage guards reads against a null list and positions past the end. The update
 * and state-saving hooks do nothing, so pages are never saved or restored.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.bondfairy.hsactivity.guide.GuideActivity;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;
    List<View> pageViews;

    public GuidePagerAdapter(GuideActivity guideActivity, List pages) {
        this.activity = guideActivity;
        this.pageViews = pages;
    }

    /**
     * True only when the list exists and position is below its size; a negative position is not
     * rejected here.
     */
    private boolean isValidPage(int position) {
        return this.pageViews != null && this.pageViews.size() > position;
    }

    public void destroyItem(View container, int position, Object object) {
        if (isValidPage(position)) {
            ((ViewPager) container).removeView((View) this.pageViews.get(position));
        }
    }

    public void finishUpdate(View container) {
    }

    public int getCount() {
        // Checking position 0 makes a null or empty list report a count of 0 instead of failing on
        // size().
        return isValidPage(0) ? this.pageViews.size() : 0;
    }

    public Object instantiateItem(View container, int position) {
        ((ViewGroup) container).addView((View) this.pageViews.get(position));
        return isValidPage(position) ? this.pageViews.get(position) : null;
    }

    public boolean isViewFromObject(View container, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return container == object;
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    /**
     * No adapter state is saved, which matches restoreState ignoring whatever it is given.
     */
    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View container) {
    }
}
