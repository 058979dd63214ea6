// Stand-in for MarqueeView (not served here): a one-line text that scrolls sideways while
// started. Built on TextView's own marquee: startScroll/stopScroll switch it on and off.
package com.dalong.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setText(String text) {
        super.setText(text);
    }

    /** Starts (or resumes) scrolling. */
    public void startScroll() {
        setSelected(true);
    }

    /** Stops scrolling; the text goes back to its start. */
    public void stopScroll() {
        setSelected(false);
    }
}
