/*
 * Builds the watchlist screen: a tab view holding a quote table, a recently browsed table and an
 * editable bond list. renderContentView creates the views and sets the dataset flag no_update to
 * "false". onResume then reloads quotes and recentItems from stored config, fills both tables and
 * the bond list, and sets the flag to "true", so later resumes skip the reload until something
 * resets it. onPause writes both lists back to config. Listener classes in unnamed reach the
 * private fields through the static getters and setters.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.bondfairy.views.PullHListView;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.widget.BaseLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BondsNaviBar;
import unnamed.EditTableAdapter;
import unnamed.EmptyView;
import unnamed.ItemDeleteListener;
import unnamed.NativeQuotesItemClickListener;
import unnamed.NativeQuotesRemoveListener;
import unnamed.NativeQuotesSearchClickListener;
import unnamed.QuoteTableHelper;
import unnamed.SortedQuoteAdapter;

/**
 * 自选
 *
 */
public class NativequotesActivity extends BaseActivity {
    /**
     * Table for the watchlist entries in quotes. It is shown under the first tab.
     */
    private PullHListView quotesListView;

    public static PullHListView getQuotesListView(NativequotesActivity activity) {
        return activity.quotesListView;
    }

    /**
     * Table for recentItems. Its "recent" tag selects its empty-state text.
     */
    private PullHListView recentListView;

    private ListView bondListView;

    public static ListView getBondListView(NativequotesActivity activity) {
        return activity.bondListView;
    }

    private BondsTabView tabView;

    public static BondsTabView getTabView(NativequotesActivity activity) {
        return activity.tabView;
    }

    /**
     * Watchlist entries, each read for "name" and "code" when bondItems is built.
     */
    private JSONArray quotes;

    public static JSONArray getQuotes(NativequotesActivity activity) {
        return activity.quotes;
    }

    /**
     * Like the other setters, returns the value it stores, so a caller can assign and use it in
     * one expression.
     */
    public static JSONArray setQuotes(NativequotesActivity activity, JSONArray quotes) {
        activity.quotes = quotes;
        return quotes;
    }

    /**
     * One [name, code] array per quotes entry, which feeds the editable list in bondListView.
     */
    private JSONArray bondItems;

    public static JSONArray getBondItems(NativequotesActivity activity) {
        return activity.bondItems;
    }

    public static JSONArray setBondItems(NativequotesActivity activity, JSONArray bondItems) {
        activity.bondItems = bondItems;
        return bondItems;
    }

    private JSONArray recentItems;

    public static JSONArray getRecentItems(NativequotesActivity activity) {
        return activity.recentItems;
    }

    public static JSONArray setRecentItems(NativequotesActivity activity, JSONArray recentItems) {
        activity.recentItems = recentItems;
        return recentItems;
    }

    private ArrayList<String> names;

    /**
     * Set to this in renderContentView. Until then it is null, and the methods that pass it on
     * receive null.
     */
    private Activity activity;

    public static Activity getActivity(NativequotesActivity activity) {
        return activity.activity;
    }

    /**
     * Column fields given to QuoteTableHelper.titlesForFields and SortedQuoteAdapter. Its length,
     * 13, is the row width passed to setDataWithRows, so the titles and cells stay aligned.
     */
    private final byte[] columnIndexes = { 50, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13, 14, 11};
    String[] columnTitles;

    /** 搜索按钮侦听 */
    View.OnClickListener searchClickListener = new NativeQuotesSearchClickListener(this);

    /** 列表项点击时响应跳转 */
    private AdapterView.OnItemClickListener itemClickListener = new NativeQuotesItemClickListener(this);

    /** 删除回调 */
    private ItemDeleteListener selfBondCallback = new NativeQuotesRemoveListener(this);

    /**
     * 读取本地化数据
     *
     */
    private void loadStoredData() {
        // 读取最近浏览缓存
        String recentString = HybridApplication.getInstance(this).getCore().readConfig("native_rencent");
        // A fresh empty array, which remains in place when no config is stored or it fails to
        // parse.
        recentItems = new JSONArray();
        String recentUpdate = (String)HybridApplication.getInstance(BondsApplication.getInstance()).getCore().readDataSet("bonds_dataset", "recent_update");
        // Only resets the recent_update flag; it does not change what is loaded.
        if (null != recentUpdate && recentUpdate.equalsIgnoreCase("true")) {
            HybridApplication.getInstance(BondsApplication.getInstance()).getCore().writeDataSet("bonds_dataset", "recent_update", "false");
        }
        // parseStoredJson replaces recentItems with the parsed array when the text parses.
        parseStoredJson(recentString, recentItems, false);

        // 读取自选债缓存
        String quotesString = HybridApplication.getInstance(this).getCore().readConfig("native_quotes");
        quotes = new JSONArray();
        // Reset before parsing, so repeated reloads do not duplicate the bond list rows.
        bondItems = new JSONArray();
        names = new ArrayList<String>();
        // For the watchlist, parseStoredJson also appends one pair per entry to bondItems. For
        // example, stored [{name:A, code:1}] gives bondItems [[A, 1]].
        parseStoredJson(quotesString, quotes, true);
    }

    /**
     * 解析缓存数据json
     * @param cacheString 缓存数据string.
     * @param items 缓存数据json.
     * @param isSelfBond 是否为自选债
     */
    private void parseStoredJson(String cacheString, JSONArray items, boolean isSelfBond)  {
        // Null text leaves the lists as loadStoredData reset them.
        if (cacheString != null) {
            try {
                items = new JSONArray(cacheString);
                if (isSelfBond) {
                    // quotes is replaced before the loop. If an entry lacks name or code, the
                    // resulting JSONException leaves quotes whole but bondItems with only the
                    // earlier entries.
                    quotes = items;
                    // 初始化自选债条目
                    for(int i = 0; i < items.length(); ++i) {
                        JSONObject entry = items.getJSONObject(i);
                        JSONArray bondItem = new JSONArray();
                        bondItem.put(entry.getString("name"));
                        bondItem.put(entry.getString("code"));
                        bondItems.put(bondItem);
                    }
                }
                else {
                    recentItems = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新自选条目的list
     */
    private void refreshBondList() {
        // An empty list shows a placeholder with no divider, no cache colour and a transparent
        // selector.
        if (bondItems.length() == 0) {
            EmptyView emptyView = new EmptyView(activity);
            emptyView.setText("很抱歉，请先添加债券");
            bondListView.setAdapter(emptyView);
            bondListView.setDivider(null);
            bondListView.setCacheColorHint(0);
            bondListView.setSelector(android.R.color.transparent);
        } else {
            EditTableAdapter adapter = new EditTableAdapter(activity);
            adapter.appendItems(bondItems);
            // Row deletions are reported to NativeQuotesRemoveListener.
            adapter.setDeleteListener(selfBondCallback);
            bondListView.setAdapter(adapter);
        }

    }

    /**
     * 填充table视图
     * @param table table 视图
     * @param activity 活动
     * @param startCodes 债券代码
     */
    private void fillQuoteTable(PullHListView table, Activity activity, JSONArray startCodes) {
        // Null or empty data shows a placeholder and returns before refresh, titles or adapter are
        // touched.
        if ((startCodes == null) || (startCodes.length() == 0)) {
            EmptyView emptyView = new EmptyView(this);
            emptyView.setText("很抱歉，没有符合您筛选条件的债券");
            Object tag = table.getTag();
            // Only recentListView carries this tag, so it gets the "no recent browsing" text
            // instead of the filter message.
            if(tag != null && tag.toString().endsWith("recent")) {
                emptyView.setText("您最近没有浏览信息");
            }
            table.setAdapter(emptyView);
            return;
        }

        // Refreshes the table before the titles and a new adapter are set on it.
        table.refresh();

        Resources res = activity.getResources();
        int width = res.getDimensionPixelSize(R.dimen.selftable_col_width);

        table.setTitles(columnTitles);
        SortedQuoteAdapter adapter = new SortedQuoteAdapter(activity);
        adapter.setColumnIndexes(columnIndexes);
        adapter.setDataWithRows(startCodes, columnIndexes.length);
        table.setAdapter(adapter);
        // Clears the pull-refresh callback, so the table has no refresh action.
        table.setRefreshCallback(null);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // 写入自选债缓存
        String quotesValue = quotes.toString();
        HybridApplication.getInstance(activity).getCore().writeConfig("native_quotes",quotesValue);

        // 写入最近浏览缓存
        String recentValue = recentItems.toString();
        HybridApplication.getInstance(activity).getCore().writeConfig("native_rencent", recentValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String noUpdate = (String)HybridApplication.getInstance(BondsApplication.getInstance()).getCore().readDataSet("bonds_dataset", "no_update");
        // A missing, empty or "false" flag triggers a reload. Any other value, such as "true",
        // keeps the lists as last loaded.
        if (null == noUpdate || TextUtils.isEmpty(noUpdate) || noUpdate.equalsIgnoreCase("false")) {
            loadStoredData();
            // Both tables read columnTitles, which renderContentView computes.
            fillQuoteTable(quotesListView, activity, quotes);
            fillQuoteTable(recentListView, activity, recentItems);
            refreshBondList();
            // Marks the data as loaded, so the next resume skips reading config again.
            HybridApplication.getInstance(BondsApplication.getInstance()).getCore().writeDataSet("bonds_dataset", "no_update", "true");
        }
    }

    @Override
    public void renderContentView(Bundle savedInstance, JSONObject json) {
        activity = NativequotesActivity.this;

        /* 布局 */
        BaseLayout layout = new BaseLayout(NativequotesActivity.this);
        setContentView(layout);
        
        BondsNaviBar naviBar = new BondsNaviBar(NativequotesActivity.this);
        naviBar.setTitle("交易所自选");
        naviBar.setRightButton("images/icons/search", searchClickListener);
        getHeader().addView(naviBar);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        bondListView = new ListView(this);
        bondListView.setBackgroundColor(getResources().getColor(R.color.head_background));
        bondListView.setLayoutParams(params);
        bondListView.setSelected(false);
        // bondListView goes to the tab view here. It is not added through addTab like the two
        // tables.
        tabView = new BondsTabView(NativequotesActivity.this, 1, 2, bondListView);
        tabView.setLayoutParams(params);
        layout.getContent().addView(tabView);

        quotesListView = new PullHListView(this);
        quotesListView.setLayoutParams(params);
        quotesListView.setItemClickListener(itemClickListener);

        recentListView = new PullHListView(this);
        recentListView.setLayoutParams(params);
        recentListView.setItemClickListener(itemClickListener);
        // fillQuoteTable checks this tag with endsWith("recent").
        recentListView.setTag("recent");

        tabView.addTab("个券信息", "codeInfo", 0, quotesListView);
        tabView.addTab("最近浏览", "rencent", 1, recentListView);
        // Must be set before onResume fills the tables, because fillQuoteTable passes columnTitles
        // to setTitles.
        columnTitles = QuoteTableHelper.titlesForFields(columnIndexes);
        // Makes the first onResume after rendering reload and fill everything.
        HybridApplication.getInstance(activity).getCore().writeDataSet("bonds_dataset", "no_update", "false");
    }
}
