/*
 * Makes a single-line text view that scrolls its text without end, even when the view does not
 * hold focus.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee();
    }

    protected void initMarquee() {
        // A limit of -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // One pixel of padding on the left and right, and none on the top or bottom.
        setPadding(1, 0, 1, 0);
    }

    /**
     * Always reports focus so that the marquee keeps running.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
