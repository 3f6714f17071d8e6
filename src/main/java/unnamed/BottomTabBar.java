/*
 * Builds the bottom tab strip from the application's footer items. Each item is a JSON string with
 * "image", "focusimage" and a nested "parameter" JSON string. Every parsable item becomes an
 * evenly weighted RadioButton in a TabBarGroup. It also becomes a spec that links the button's
 * generated id to a fragment class, page URL and argument bundle. setup binds the group to a
 * FragmentManager and checks the first tab; the remaining methods pass stack size, fragment
 * creation and back presses through to the group.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.app.DefaultFragmentListener;
import com.wellebex.hybrid.app.FragmentManager;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.app.HybridStackFragment;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.utils.ResUtil;
import com.wellebex.hybrid.widget.TabBarGroup;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomTabBar extends LinearLayout {
    private TabBarGroup tabBarGroup;
    /**
     * Shared by every tab spec; on each fragment resume it asks the activity to re-check its back
     * button.
     */
    private DefaultFragmentListener fragmentListener = new TabFragmentListener(this);

    private HybridActivity activity;

    public BottomTabBar(final HybridActivity activity) {
        super(activity);
        inflate(activity, R.layout.bonds_tab_bar, this);
        this.activity = activity;
        Drawable drawable = QuoteUtils.createDrawable(activity, "images/icons/bottom-bg");
        tabBarGroup = (TabBarGroup) findViewById(R.id.hl_hybrid_tab_host);
        tabBarGroup.setBackgroundDrawable(drawable);
        tabBarGroup.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.foot_height);
        initTabs(activity);
    }

    private void initTabs(final HybridActivity activity) {
        // Clearing first keeps repeated calls from duplicating tabs.
        tabBarGroup.removeAllViews();
        BondsApplication app = (BondsApplication) activity.getApplication();
        ArrayList<String> tabs = app.getFootItems();
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                String jsonStr = tabs.get(i);
                JSONObject config = null;
                try {
                    // An item that is not valid JSON leaves config null and gets no tab.
                    config = new JSONObject(jsonStr);
                } catch (JSONException e) {
                }
                if (config != null) {
                    JSONObject fragmentParams = null;
                    try {
                        // The parameter is itself JSON text. If it is missing or unparsable,
                        // fragmentParams stays null and the URL stays empty. The tab then gets a
                        // HybridStackFragment with no "json_string" argument.
                        String parameter = JsonUtils.getStr(config, "parameter");
                        fragmentParams = new JSONObject(parameter);
                    } catch (Exception e1) {
                    }
                    Bundle fragmentArgs = new Bundle();
                    String url = "";
                    if (fragmentParams != null) {
                        String startpage = JsonUtils.getStr(fragmentParams, "startpage");
                        JSONObject body = JsonUtils.getJSON(fragmentParams, "body");
                        url = QuoteUtils.buildUrl(startpage, body, activity);
                        try {
                            // The start page is replaced by the built URL, so the fragment reads
                            // the resolved address from "json_string".
                            fragmentParams.put("startpage", url);
                        } catch (Exception e){

                        }
                        if (body != null) {
                            // Stored as the string "true" or "false"; it defaults to "true" when
                            // the body has no "cache" key.
                            fragmentArgs.putString("hl_key_fragment_cached",
                                    String.valueOf(JsonUtils.getBoolean(body, "cache", true)));
                        }
                        fragmentArgs.putString("json_string", fragmentParams.toString());
                    }
                    fragmentArgs.putString("hl_key_fragment_class", HybridTitleFragment.class.getName());
                    // i is the item's position in the footer list; it equals the button's position
                    // only when no earlier item was skipped.
                    fragmentArgs.putInt("RadioSelectedIndex", i);
                    RadioButton tab = new RadioButton(getContext());
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.MATCH_PARENT);
                    // Weight 1 on every button splits the bar width evenly between the tabs.
                    layoutParams.weight = 1;
                    tab.setLayoutParams(layoutParams);
                    tab.setButtonDrawable(android.R.color.transparent);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.hl_bottom_tab_font_size));
                    tab.setTextColor(Color.WHITE);
                    tab.setGravity(Gravity.CENTER_HORIZONTAL);
                    tab.setBackgroundDrawable(QuoteUtils.createSelectorDrawable(activity, JsonUtils.getStr(config, "image"),
                            JsonUtils.getStr(config, "focusimage")));
                    tab.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.hl_bottom_tab_padding_up), 0, 0);

                    tab.setSingleLine();
                    tab.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.hl_bottom_tab_padding_drawable));
                    // This generated id ties the button to its spec in addSpec below.
                    int id = ResUtil.generateId();
                    tab.setId(id);
                    tabBarGroup.addView(tab);
                    // lastIndexOf(...) != -1 is a case-sensitive substring test, and
                    // "newslist.html" is checked first. Any other URL, the empty one included,
                    // gets HybridStackFragment.
                    if (url.lastIndexOf("newslist.html") != -1) {
                        tabBarGroup.addSpec(id, NewsListFragment.class, url, fragmentArgs, fragmentListener);
                    } else if (url.lastIndexOf("newBond.html") != -1) {
                        tabBarGroup.addSpec(id, NewBondFragment.class, url, fragmentArgs, fragmentListener);
                    } else {
                        tabBarGroup.addSpec(id, HybridStackFragment.class, url, fragmentArgs, fragmentListener);
                    }
                }
            }
        }
    }

    public int getStackSize() {
        return tabBarGroup.getStackSize();
    }

    /**
     * Overwrites any fragment class the caller set, changing the caller's own Bundle.
     */
    public void createFragment(Bundle fragmentArgs, Object stackListener) {
        fragmentArgs.putString("hl_key_fragment_class", HybridTitleFragment.class.getName());
        tabBarGroup.onCreateFragment(fragmentArgs, stackListener);
    }

    /**
     * Checks tab 0 right after binding, so the bar starts on the first tab.
     */
    public void setup(FragmentManager fragmentManager, int tabBarId) {
        tabBarGroup.setup(fragmentManager, tabBarId);
        tabBarGroup.setChecked(0);
    }

    public void handleBackPressed(Object stackListener) {
        tabBarGroup.onBackPressed(stackListener);
    }
}
