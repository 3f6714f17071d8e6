/*
 * A top navigation bar for hybrid pages, styled from asset images and dimension resources. The
 * one-argument constructor shows a marquee title at 70% of screen width, with a search button. The
 * JSON constructor hands the content to applyConfig. That method shows either an arrow layout with
 * title, date and two arrow buttons (when the config has "date") or the plain title. Buttons
 * configured from JSON keep their "onclick" string as the view tag, and TagClickListener turns a
 * click into an activity event. The arrow layout and the title view are each built once and reused
 * by later calls.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.MarqueeTextView;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.widget.HybridNaviBar;

import org.json.JSONObject;

public class BondsNaviBar extends HybridNaviBar {
    /**
     * Created lazily by initTitleView and reinstalled as the title by setTitle and applyConfig.
     */
    private MarqueeTextView titleView;
    /**
     * Package-private because TagClickListener reads its text; it stays null until the arrow
     * layout is inflated.
     */
    TextView naviDate;
    private TextView naviText;
    private View arrowNaviView;
    private Button leftArrow;
    private Button rightArrow;
    /**
     * Field initializers run after super() and before the constructor body. So this listener, like
     * tagClickListener below, is already set when the constructors and applyConfig use it.
     */
    View.OnClickListener searchClickListener = new SearchClickListener(this);

    /**
     * Read by the click listeners to open pages and fire events.
     */
    HybridActivity activity;

    public BondsNaviBar(HybridActivity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundDrawable(QuoteUtils.createDrawable(activity, "images/icons/topbar-bg"));
        int padding = getResources().getDimensionPixelSize(R.dimen.head_padding);
        setPadding(padding, 0, padding, 0);
        getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.head_height);

        StateListDrawable stateListDrawable = QuoteUtils.createStateDrawable(getContext(), "images/icons/back");
        getLeftNaviButton().setBackgroundDrawable(stateListDrawable);

        getLeftNaviButton().getLayoutParams().width = getResources().getDimensionPixelSize(
                R.dimen.head_button_width);
        getLeftNaviButton().getLayoutParams().height = getResources().getDimensionPixelSize(
                R.dimen.head_button_height);
        getRightNaviButton().getLayoutParams().width = getResources().getDimensionPixelSize(
                R.dimen.head_button_width);
        getRightNaviButton().getLayoutParams().height = getResources().getDimensionPixelSize(
                R.dimen.head_button_height);
        initTitleView();
        setNaviTitle(titleView);
        // 70% of the screen width, e.g. 756 px on a 1080 px wide screen, applied once the title
        // view has been installed.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.7);
        getNaviTitle().getLayoutParams().width = width;
        setRightButton("images/icons/search", searchClickListener);
    }

    /**
     * Unlike the other constructor, this one sets up no title view or search button; what shows
     * depends entirely on the config.
     */
    public BondsNaviBar(HybridActivity activity, JSONObject json) {
        super(activity);
        this.activity = activity;
        setBackgroundDrawable(QuoteUtils.createDrawable(activity, "images/icons/topbar-bg"));
        int padding = getResources().getDimensionPixelSize(R.dimen.head_padding);
        setPadding(padding, 0, padding, 0);
        getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.head_height);

        StateListDrawable stateListDrawable = QuoteUtils.createStateDrawable(getContext(), "images/icons/back");
        getLeftNaviButton().setBackgroundDrawable(stateListDrawable);

        getLeftNaviButton().getLayoutParams().width = getResources().getDimensionPixelSize(
                R.dimen.head_button_width);
        getLeftNaviButton().getLayoutParams().height = getResources().getDimensionPixelSize(
                R.dimen.head_button_height);
        getRightNaviButton().getLayoutParams().width = getResources().getDimensionPixelSize(
                R.dimen.head_button_width);
        getRightNaviButton().getLayoutParams().height = getResources().getDimensionPixelSize(
                R.dimen.head_button_height);
        applyConfig(json);
    }

    /**
     * A missing config entry or target leaves the button as it was. Otherwise the button is made
     * visible with the "image" drawable, and its tag holds the "onclick" string that
     * tagClickListener dispatches.
     */
    private void setupButton(JSONObject button, Button target) {
        if (button == null || target == null) {
            return;
        }
        target.setVisibility(View.VISIBLE);
        String image = JsonUtils.getStr(button, "image");
        target.setBackgroundDrawable(QuoteUtils.createStateDrawable(getContext(), image));
        target.setTag(JsonUtils.getStr(button, "onclick"));
        target.setOnClickListener(tagClickListener);
    }

    View.OnClickListener tagClickListener = new TagClickListener(this);
    private void initTitleView() {
        if (titleView == null) {
            titleView = new MarqueeTextView(getContext());
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Gives the arrows fixed drawables but no click listeners; callers reach them through
     * getLeftArrow and getRightArrow. If applyConfig inflated the layout first, the arrows are not
     * restyled here. A later applyConfig also skips setupButton for them, so whichever method runs
     * first decides the arrow setup.
     */
    public void initArrowNavi() {
        if (arrowNaviView == null) {
            arrowNaviView = inflate(activity, R.layout.arrow_navibar_view, null);
            naviText = (TextView) arrowNaviView.findViewById(R.id.navi_text);
            naviDate = (TextView) arrowNaviView.findViewById(R.id.navi_date);
            leftArrow = (Button) arrowNaviView.findViewById(R.id.navi_left_arrow);
            rightArrow = (Button) arrowNaviView.findViewById(R.id.navi_right_arrow);
            leftArrow.setVisibility(View.VISIBLE);
            leftArrow.setBackgroundResource(R.drawable.left_arrow_selected);
            rightArrow.setVisibility(View.VISIBLE);
            rightArrow.setBackgroundResource(R.drawable.right_arrow_selected);
        }
        setNaviTitle(arrowNaviView);
    }


    /**
     * Does nothing until the arrow layout exists.
     */
    public void setDate(String date) {
        if (naviDate != null) {
            naviDate.setText(date);
        }
    }

    public void setRightButton(String button, View.OnClickListener clickListener) {
        Button rightButton = getRightNaviButton();
        rightButton.setBackgroundDrawable(QuoteUtils.createStateDrawable(getContext(), button));
        rightButton.setOnClickListener(clickListener);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * A null config changes nothing. A "date" object selects the arrow layout, whose arrows are
     * configured from "leftArrow" and "rightArrow" only on first inflation; with no "title" object
     * the text is empty. Without "date", an empty title shows the app name and leaves the width
     * alone, while a non-empty title also sets the 70% width.
     */
    public void applyConfig(final JSONObject config) {
        if (config != null) {
            JSONObject title = JsonUtils.getJSON(config, "title");
            String titleText = "";
            if (title != null) {
                titleText = JsonUtils.getStr(title, "text");
            }
            JSONObject dateJson = JsonUtils.getJSON(config, "date");
            if (dateJson != null) {
                if (arrowNaviView == null) {
                    arrowNaviView = inflate(activity, R.layout.arrow_navibar_view, null);
                    naviText = (TextView) arrowNaviView.findViewById(R.id.navi_text);
                    naviDate = (TextView) arrowNaviView.findViewById(R.id.navi_date);
                    leftArrow = (Button) arrowNaviView.findViewById(R.id.navi_left_arrow);
                    rightArrow = (Button) arrowNaviView.findViewById(R.id.navi_right_arrow);
                    setupButton(JsonUtils.getJSON(config, "leftArrow"), leftArrow);
                    setupButton(JsonUtils.getJSON(config, "rightArrow"), rightArrow);
                }
                setNaviTitle(arrowNaviView);
                naviText.setText(titleText);
                setDate(JsonUtils.getStr(dateJson, "text"));
            } else {
                if (TextUtils.isEmpty(titleText)) {
                    initTitleView();
                    setNaviTitle(titleView);
                    titleView.setText(getResources().getString(R.string.app_name));
                } else {
                    initTitleView();
                    setNaviTitle(titleView);
                    int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.7); // 屏幕宽度的70%
                    getNaviTitle().getLayoutParams().width = width;
                    titleView.setText(titleText);
                }
            }
            // Hiding first means the right button reappears only when the config has a
            // "rightButton"; the left button keeps its state unless "leftButton" is given.
            getRightNaviButton().setVisibility(View.GONE);
            setupButton(JsonUtils.getJSON(config, "leftButton"), getLeftNaviButton());
            setupButton(JsonUtils.getJSON(config, "rightButton"), getRightNaviButton());
        }
    }

    /**
     * Null until the arrow layout is inflated, as are both arrow getters below.
     */
    public TextView getNaviText() {
        return naviText;
    }

    /**
     * Ignored until a title view exists. It also reinstalls that view, which replaces an arrow
     * layout if one was showing.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
            setNaviTitle(titleView);
        }
    }

    public Button getLeftArrow() {
        return leftArrow;
    }

    public Button getRightArrow() {
        return rightArrow;
    }


}
