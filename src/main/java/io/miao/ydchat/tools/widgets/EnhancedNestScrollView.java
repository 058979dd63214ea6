/*
 * A NestedScrollView that passes every scroll offset change to one optional listener of its own,
 * set through the setter below. The superclass handling always runs first, so the listener sees
 * the change after the view has applied it.
 */
package io.miao.ydchat.tools.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class EnhancedNestScrollView extends NestedScrollView {

    public EnhancedNestScrollView(Context context) {
        super(context);
    }

    public EnhancedNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedNestScrollView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the override does only the superclass work.
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Holds at most one listener. A later call to the setter replaces it, and passing null turns
     * forwarding off.
     */
    private OnScrollChangeListener onScrollChangeListener;

    public void setOnScrollChangeListener(
            OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public interface OnScrollChangeListener {
        /**
         * The arguments are the new and previous horizontal and vertical scroll offsets, passed
         * through unchanged.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

}
