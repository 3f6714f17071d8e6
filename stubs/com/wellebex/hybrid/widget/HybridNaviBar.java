// Stand-in for the hybrid framework's title bar: a left (back) button, a centred title slot and a right button (hidden until set up).
package com.wellebex.hybrid.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.hybrid.app.HybridActivity;

public class HybridNaviBar extends RelativeLayout {

    private final Button leftButton;
    private final Button rightButton;
    private View title;

    public HybridNaviBar(final HybridActivity activity) {
        super(activity);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        leftButton = new Button(activity);
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // the way the back key goes: back() while other pages are open, onExit() on the last
                activity.onBackPressed();
            }
        });
        addView(leftButton, left);

        rightButton = new Button(activity);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        rightButton.setVisibility(GONE);
        addView(rightButton, right);
    }

    public Button getLeftNaviButton() {
        return leftButton;
    }

    public Button getRightNaviButton() {
        return rightButton;
    }

    /** Puts view in the centre in place of the current title; the view keeps its width/height settings. */
    public void setNaviTitle(View view) {
        if (title != null) {
            removeView(title);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams old = view.getLayoutParams();
        RelativeLayout.LayoutParams lp = old != null
                ? new RelativeLayout.LayoutParams(old)
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        title = view;
        addView(view, lp);
    }

    public View getNaviTitle() {
        return title;
    }
}
