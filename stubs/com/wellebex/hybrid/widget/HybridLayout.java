// Stand-in for the hybrid framework's web page layout: a BaseLayout whose content holds a HybridView.
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.wellebex.hybrid.HybridView;

public class HybridLayout extends BaseLayout {

    public HybridLayout(Context context) {
        super(context);
        getContent().addView(new HybridView(context),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
