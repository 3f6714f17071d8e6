/*
 * Shows news details in a swipeable ViewPager, one page per JSONObject in items. renderContentView
 * turns the "params" query string in the JSON body into the params map, seeds items from
 * body.cache through parseItems, and opens the pager at currentIndex. The static accessors let the
 * listener, adapter and callback classes in unnamed reach private state. Paging runs through
 * requestNextPage, which queues the next page with listInfoCallback, and through appendItems,
 * which adds new entries to items.
 */
package com.wellebex.bondfairy.hsactivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.BaseLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InfoDetailDataCallback;
import unnamed.InfoDetailFontSizeClickListener;
import unnamed.InfoDetailPageChangeListener;
import unnamed.InfoDetailPagerAdapter;
import unnamed.QuoteUtils;
import unnamed.BondsNaviBar;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;

/**
 * 咨讯详情
 */
public class InfoDetailActivity extends HybridActivity {

    /** 当前显示的咨讯下标 */
    private int currentIndex = 0;

    /** 大字体大小 */
    private int bigTextSize;

    /** 小字体大小 */
    private int smallTextSize;

    /** 请求参数 */
    private HashMap<String, String> params;

    /** 分页请求的咨讯列表 */
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();

    /** 已经请求过的咨讯, 在本地缓存 */
    private JSONArray cache = new JSONArray();

    /** ViewPager */
    private ViewPager viewPager;

    /**
     * This and the other static accessors return the live field objects, so helper classes that
     * change them change this activity's state.
     */
    public static ViewPager getViewPager(InfoDetailActivity activity) {
        return activity.viewPager;
    }

    /** 切换字体按钮响应 */
    View.OnClickListener fontClickListener = new InfoDetailFontSizeClickListener(this);

    public static ArrayList getItems(InfoDetailActivity activity) {
        return activity.items;
    }

    /** 咨讯列表请求 */
    private  ResultHandler listInfoCallback = new InfoDetailDataCallback(this, this);

    /** ViewPager切换响应 */
    private ViewPager.OnPageChangeListener pageChangeListener = new InfoDetailPageChangeListener(this);

    public static JSONArray getCache(InfoDetailActivity activity) {
        return activity.cache;
    }

    public static int getBigTextSize(InfoDetailActivity activity) {
        return activity.bigTextSize;
    }

    public static int getSmallTextSize(InfoDetailActivity activity) {
        return activity.smallTextSize;
    }

    /**
     * 请求下一页
     */
    private void loadNextPage() {
        // Requires params to hold a numeric pageindex, which renderContentView sets up. For
        // example, pageindex 2 requests page 3 with 15 entries per page.
        int page = Integer.valueOf(params.get("pageindex")) + 1;
        String url = "item=" + params.get("item") + "&pageindex=" + page + "&length=15";
        RequestDispatcher.getInstance().enqueueRequest("info/listInfo.action?" + url, listInfoCallback);
        // The counter advances right after queueing, so a second call asks for the following page
        // even before the first response arrives.
        params.put("pageindex", String.valueOf(page));
    }

    public static void requestNextPage(InfoDetailActivity activity) {
        activity.loadNextPage();
    }

    public static void appendItems(InfoDetailActivity activity, JSONArray newItems) {
        activity.parseItems(newItems);
    }

    /**
     * 添加新的咨讯
     * @param newItems 新增的咨讯列表
     */
    private void parseItems(JSONArray newItems) {
        try {
            int length = newItems.length();
            for(int i = 0; i < length; ++i) {
                JSONObject entry = newItems.getJSONObject(i);
                // Every entry carries the item value it was requested with.
                entry.put("item", params.get("item"));
                int id = entry.getInt("id");
                items.add(entry);
                // params must hold a numeric id. The recorded i is the index within this batch;
                // for a batch [id 7, id 9] and params id 9, currentIndex becomes 1.
                if(id == Integer.valueOf(params.get("id"))) {
                    currentIndex = i;
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, and the entries before it stay in items.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores cache under the key "test" each time the activity pauses.
        HybridApplication.getInstance(this).getCore().writeAppDataForKey("test", cache);
    }

    @Override
    public void renderContentView(Bundle savedInstance, JSONObject json) {
        // 字号
        bigTextSize = QuoteUtils.spToPx(this, 18.0F);
        smallTextSize = QuoteUtils.spToPx(this, 12.0F);
        // 布局
        BaseLayout layout = new BaseLayout(this);
        getLayoutInflater().inflate(R.layout.info_detail, layout.getContent());
        setContentView(layout);
        BondsNaviBar naviBar = new BondsNaviBar(this);
        naviBar.setTitle("详情");
        naviBar.setRightButton("images/icons/font", fontClickListener);
        getHeader().addView(naviBar);

        JSONObject body = JsonUtils.getJSON(json, "body");
        // 缓存及请求参数
        JSONArray cachedItems = JsonUtils.getArray(body, "cache");
        // Splits a string such as "item=12&id=7&pageindex=1" into pairs. A pair with nothing after
        // '=' maps to an empty string.
        String[] paramPairs = JsonUtils.getStr(body, "params").split("&");
        params = new HashMap<String, String>();
        // Iterating from the end means that, for a duplicate key, the earliest pair is put last
        // and wins.
        for(int i = paramPairs.length - 1; i >= 0; --i) {
            String [] pair = paramPairs[i].split("=");
            params.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        // 添加当前显示的咨讯
        parseItems(cachedItems);

        // ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        InfoDetailPagerAdapter adapter = new InfoDetailPagerAdapter(this, items);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Set after the adapter is attached, so the pager opens on the entry whose id matched.
        viewPager.setCurrentItem(currentIndex);
    }
}
