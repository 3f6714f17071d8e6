/*
 * Displays one information item with a title, a date and a body. When built from JSON, it fills in
 * the title and date at once and requests the body from the server through RequestDispatcher, with
 * an InfoDetailHandler as the result callback. The XML constructor only builds the empty views.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InfoDetailHandler;
import unnamed.RequestDispatcher;
import unnamed.ResultHandler;

public class InfoDetailView extends LinearLayout {
    private TextView titleView;
    private TextView dateView;
    private TextView contentView;

    private Context context;
    /**
     * Initialised before any constructor body runs, so the handler exists by the time loadContent
     * enqueues it.
     */
    private ResultHandler contentCallback = new InfoDetailHandler(this, this);
    public InfoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public InfoDetailView(Context context, JSONObject infoData) {
        super(context);
        this.context = context;
        initViews();
        try {
            titleView.setText(infoData.getString("title"));
            dateView.setText(infoData.getString("infodate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if reading the title or date failed, since that exception is caught above.
        loadContent(infoData);
    }

    // Static accessor used by the content result handler
    public static TextView getContentView(InfoDetailView view) {
        return view.contentView;
    }

    private void initViews() {
        View root = View.inflate(context, R.layout.info_detail_view, null);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(root);
        titleView = (TextView)findViewById(R.id.title);
        dateView = (TextView)findViewById(R.id.date);
        contentView = (TextView)findViewById(R.id.content);
    }

    private void loadContent(JSONObject infoData) {
        try {
            // A missing id or item key throws before anything is enqueued, so no request is sent.
            String paramString = "infoId="+infoData.getString("id")+"&"+"item="+infoData.getString("item");
            RequestDispatcher.getInstance().enqueueRequest("info/getInfoContent.action?"+paramString, contentCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setContentTextSize(int textSize) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        // setTextSize(float) takes sp, so the pixel size is divided by scaledDensity: 36 at a
        // scale of 3.0 becomes 12 sp, which renders at 36 px.
        contentView.setTextSize((float)textSize/scale);
    }
}
