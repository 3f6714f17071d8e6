// Stand-in for the hybrid framework's page layout: a vertical header / content / footer frame; content has its own view id.
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.hybrid.utils.ResUtil;

public class BaseLayout extends LinearLayout {

    private final LinearLayout header;
    private final LinearLayout content;
    private final LinearLayout footer;

    public BaseLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setId(ResUtil.generateId());
        footer = new LinearLayout(context);
        footer.setOrientation(VERTICAL);
        addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ViewGroup getHeader() {
        return header;
    }

    public ViewGroup getContent() {
        return content;
    }

    public ViewGroup getFooter() {
        return footer;
    }
}
