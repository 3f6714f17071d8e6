/*
 * Pager adapter that shows one InfoDetailView per JSON item and keeps every page it builds in a
 * map keyed by position. instantiateItem builds a page and adds it to the container only the first
 * time a position is requested. Later requests return the cached view, and destroyItem leaves
 * pages in place. contentSize starts from a dimension resource and callers can change it.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.InfoDetailView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class InfoDetailPagerAdapter extends PagerAdapter {
    private ArrayList<JSONObject> items;
    private Context context;
    /**
     * Cache of built pages. getDetailViews returns this same map, so callers reach the live pages.
     */
    private HashMap<Integer, InfoDetailView> detailViews;
    private int contentSize;

    public InfoDetailPagerAdapter(Context context, ArrayList<JSONObject> items) {
        this.context = context;
        this.items = items;
        detailViews = new HashMap<Integer, InfoDetailView>();
        contentSize = context.getResources().getDimensionPixelSize(R.dimen.info_detail_content_size);
    }

    public HashMap<Integer, InfoDetailView> getDetailViews() {
        return detailViews;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    /**
     * Cached pages are kept by position, so positions that were already built keep their existing
     * views.
     */
    public void setItems(ArrayList<JSONObject> items) {
        this.items = items;
    }

    public int getContentSize() {
        return contentSize;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面已缓存在 detailViews 中，不移除
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        InfoDetailView view = null;
        if (detailViews.containsKey(position)) {
            view = detailViews.get(position);
        }else {
            JSONObject jsonObject = items.get(position);
            view = new InfoDetailView(context, jsonObject);
            detailViews.put(position, view);
            // Added only when created, because cached pages are already children of the container.
            container.addView(view);
        }
        return  view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }
}
