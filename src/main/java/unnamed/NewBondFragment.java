/*
 * Shows new-bond lists for one selected day in four tabs: issue, payment, listing and
 * announcement. onCreateView builds the tab view, its lists and a progress dialog once, restores
 * the last saved date and requests all four lists, which NewBondListCallback then fills from their
 * responses. The arrow and date-picker listeners change the shared calendar and call loadData
 * again, so calendar, dateFormat and tabCodes are the state every part reads. onPause saves the
 * date to the bonds_dataset store for the next initDate.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.NaviBarTabActivity;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.BondsTabView;
import com.wellebex.hybrid.app.Fragment;
import com.wellebex.hybrid.manager.HybridApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBondFragment extends Fragment {

    /**
     * Titles shown in the navigation bar, indexed by tab position 0 to 3.
     */
    private final String[] tabTitles = {"当日发行", "当日缴款", "当日上市", "最新公告"};
    /**
     * Sent as both type and category in each request and matched in response URLs; index i belongs
     * to tab i, and index 2 also turns on the rate in parseNewBondList.
     */
    final String[] tabCodes = {"Issue", "Payment", "Listed", "Anno"};
    Context context;
    BondsTabView tabView;
    ListView issueList;
    ListView paymentList;
    ListView listedList;
    ListView annoList;
    ProgressDialog progressDialog;
    Calendar calendar;
    SimpleDateFormat dateFormat;
    /**
     * Set true by the first successful response; together with contentView it keeps onCreateView
     * from rebuilding the content and reloading.
     */
    boolean loaded = false;
    private ResultHandler callback = new NewBondListCallback(this, this);
    private BondsNaviBar tabBar;
    private LinearLayout rootLayout;
    private View contentView;
    TabChangeListener tabListener = new NewBondTabListener(this);
    AdapterView.OnItemClickListener itemClickListener = new NewBondItemClickListener(this);
    View.OnClickListener datePickerClickListener = new NewBondDatePickerClickListener(this);
    View.OnClickListener prevDayListener = new NewBondPrevDayClickListener(this);
    View.OnClickListener nextDayListener = new NewBondNextDayClickListener(this);

    /**
     * Returns "--" when the key is missing, null or only whitespace, or when reading it throws;
     * any other text comes back untrimmed, e.g. " AA " stays " AA " while "  " becomes "--".
     */
    private String getStringOrDash(JSONObject jo, String key) {
        String retVal = "--";
        try {
            if ((!jo.isNull(key))) {
                retVal = jo.getString(key);
                if (TextUtils.isEmpty(retVal.trim()))
                    retVal = "--";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Adds display fields to each object of data in place and collects those same objects into a
     * new array. A JSONException stops the loop, and the objects handled up to that point are
     * returned.
     */
    JSONArray parseNewBondList(JSONArray data, String type) {
        JSONArray converted = new JSONArray();
        int count = data.length();

        try {
            for (int i = 0; i < count; i++) {
                JSONObject jo = data.getJSONObject(i);

                String term = getStringOrDash(jo, "term");
                String rank = getStringOrDash(jo, "rank");
                // Example: term 3Y, rank AA and planAmount 10 give termInfo 3Y/AA/10亿, with /rate
                // added only for the listing code (compared ignoring case); a missing field shows
                // as --.
                String planAmount = getStringOrDash(jo, "planAmount");

                // 期限/信用等级/发行额
                if (type.equalsIgnoreCase(tabCodes[2]))
                    jo.put("termInfo", (term + "/" + rank
                            + "/" + planAmount + "亿/" + getStringOrDash(jo, "rate")));
                else
                    jo.put("termInfo", (term + "/" + rank
                            + "/" + planAmount + "亿"));

                // 主承销商：underWriters1
                if (!jo.isNull("underWriters1")) {
                    // Trimmed before the empty check, so a blank underwriter shows as 主承：--,
                    // exactly like a missing one.
                    String infoText = jo.getString("underWriters1").trim();
                    if (TextUtils.isEmpty(infoText))
                        infoText = "--";
                    jo.put("info", "主承："
                            + infoText);
                } else {
                    jo.put("info", "主承：--");
                }

                // 是否显示图标：isDistributor
                jo.put("needIMG", "false");
                // needIMG and needBtn are stored as the strings "true" or "false"; needIMG is
                // "true" only when isDistributor, once trimmed, equals Y in either case.
                if ((!jo.isNull("isDistributor")) && jo.getString("isDistributor").trim().equalsIgnoreCase("Y")) {
                    jo.put("needIMG", "true");
                }

                // 不显示按钮
                jo.put("needBtn", "false");

                converted.put(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return converted;
    }

    /**
     * Reads the saved date string; null, empty or unparseable text falls back to today. dateFormat
     * must already exist when this runs.
     */
    private void initDate() {
        String strDate = (String) HybridApplication.getInstance(BondsApplication.getInstance()).getCore()
                .readDataSet("bonds_dataset", "newbond_date");
        if (strDate == null || TextUtils.isEmpty(strDate)) {
            calendar = Calendar.getInstance();
        } else
            try {
                // SimpleDateFormat parsing accepts the unpadded month and day that onPause writes.
                Date date = dateFormat.parse(strDate);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            } catch (Exception e) {
                calendar = Calendar.getInstance();
                e.printStackTrace();
            }
    }

    /**
     * position must be 0 to 3 to index tabTitles.
     */
    void updateTabTitle(int position) {
        tabBar.getNaviText().setText(tabTitles[position]);
    }

    final void showList(ListView listView, Context context, JSONArray jsonArray) {
        // A null or empty list gets an EmptyView adapter with no divider, selector or item
        // listener, so NewBondItemClickListener, which casts to BondTableAdapter, only runs on
        // real rows.
        if (null == jsonArray || jsonArray.length() == 0) {
            EmptyView emptyView = new EmptyView(this.context);
            emptyView.setMessage("很抱歉，没有符合您筛选条件的信息");
            listView.setAdapter(emptyView);
            listView.setDivider(null);
            listView.setCacheColorHint(0);
            listView.setSelector(android.R.color.transparent);
        } else {
            BondTableAdapter adapter = new BondTableAdapter(context);
            adapter.setData(jsonArray);
            listView.setAdapter(adapter);
            listView.setDivider(getResources().getDrawable(R.drawable.list_line));
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    void showDate(Calendar cal) {
        tabBar.setDate(dateFormat.format(cal.getTime()));
    }

    /**
     * Shows the blocking progress dialog and enqueues one request per tab code, all for the
     * calendar's day in yyyy-MM-dd form and sharing a single callback that routes each response by
     * the category and date in its URL.
     */
    final void loadData() {
        progressDialog.show();
        String date = dateFormat.format(calendar.getTime());
        RequestDispatcher.getInstance()
                .enqueueRequest("bond/newBondList.action?type=" + tabCodes[0] + "&category="
                        + tabCodes[0] + "&date=" + date, callback);
        RequestDispatcher.getInstance()
                .enqueueRequest("bond/newBondList.action?type=" + tabCodes[1] + "&category="
                        + tabCodes[1] + "&date=" + date, callback);
        RequestDispatcher.getInstance()
                .enqueueRequest("bond/newBondList.action?type=" + tabCodes[2] + "&category="
                        + tabCodes[2] + "&date=" + date, callback);
        RequestDispatcher.getInstance()
                .enqueueRequest("bond/newBondList.action?type=" + tabCodes[3] + "&category="
                        + tabCodes[3] + "&date=" + date, callback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a NaviBarTabActivity; tabView and calendar must already be set
        // by onCreateView.
        tabBar = ((NaviBarTabActivity) getActivity()).getNaviBar();
        tabBar.initArrowNavi();

        // Re-applies the stored page so the tab view and the navigation title agree after the view
        // is recreated.
        int currTab = tabView.getCurrentPage();
        tabView.setCurrentTab(currTab);
        updateTabTitle(currTab);
        showDate(calendar);

        tabBar.getLeftArrow().setOnClickListener(prevDayListener);
        tabBar.getRightArrow().setOnClickListener(nextDayListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootLayout = new LinearLayout(inflater.getContext());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        context = rootLayout.getContext();

        // On later calls the saved contentView is reused with its lists and no new request is
        // sent; only the outer rootLayout is new.
        if (contentView == null && !loaded) {
            contentView = View.inflate(context, R.layout.news_list, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(params);

            progressDialog = new ProgressDialog(context, R.style.LoadingDialog);
            progressDialog.setMessage("加载数据,请稍候……");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            tabView = (BondsTabView) contentView.findViewById(R.id.tabview);
            tabView.setLayoutParams(params);
            tabView.setTabListener(tabListener);

            issueList = new ListView(context);
            issueList.setLayoutParams(params);
            paymentList = new ListView(context);
            paymentList.setLayoutParams(params);
            listedList = new ListView(context);
            listedList.setLayoutParams(params);
            annoList = new ListView(context);
            annoList.setLayoutParams(params);

            tabView.addTab("发行", "0", 0, issueList);
            tabView.addTab("缴款", "1", 1, paymentList);
            tabView.addTab("上市", "2", 2, listedList);
            tabView.addTab("公告", "3", 3, annoList);
            tabView.setFlipperEnabled(true);

            // dateFormat must exist before initDate parses with it, and initDate must set calendar
            // before loadData formats it.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            initDate();

            loadData();
        }

        rootLayout.addView(contentView);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // Detaches contentView so the next onCreateView can add it to a new root, since Android
        // will not add a view that still has a parent.
        rootLayout.removeAllViews();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, hence the +1; the fields are not zero-padded, so month
        // index 2 is written as 3.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String date = year + "-" + month + "-" + day;

        HybridApplication.getInstance(BondsApplication.getInstance()).getCore()
                .writeDataSet("bonds_dataset", "newbond_date", date);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installs the date picker button again on every resume; tabBar is set in
        // onActivityCreated.
        tabBar.setRightButton("images/icons/datepicker", datePickerClickListener);
    }

}
