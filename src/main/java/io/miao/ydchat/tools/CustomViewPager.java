/*
 * A ViewPager whose touch handling is replaced by a flag that is off by default.
 */
package io.miao.ydchat.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Explain:用于控制Viewpager是否可以手动滑动切换标签页
 */

public class CustomViewPager extends ViewPager {
    //默认不可以滑动
    private boolean isSlidingEnable = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet s) {
        super(context, s);
    }

    /**
     * Neither override calls super. With the flag false, touches pass through to child views. With
     * it true, the pager intercepts and consumes every touch. Programmatic page changes are
     * unaffected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSlidingEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSlidingEnable;
    }

    /**
     * 设置是否可以滑动切换标签
     *
     * @param slidingEnable 为true，则可以通过手势切换viewPager，设置为false则不能通过手势切换viewpager
     */
    public void setSlidingEnable(boolean slidingEnable) {
        this.isSlidingEnable = slidingEnable;
    }

}
