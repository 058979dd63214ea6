/*
 * Base page transformer for both ViewPager and ViewPager2 that sorts each page's position into
 * three cases for subclasses. Pages up to one width to the left go to transformPrevious, pages up
 * to one width to the right go to transformForward, and the centered page and pages further away
 * go to resetTransform.
 */
package io.miao.ydchat.tools.transformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 页面变换器<br/>
 * 同时适用于viewPager和viewPager2
 */
public abstract class SimplePageTransformer implements ViewPager2.PageTransformer, ViewPager.PageTransformer {

    public abstract void resetTransform(@NonNull View view);

    public abstract void transformPrevious(@NonNull View view, float fraction);

    public abstract void transformForward(@NonNull View view, float fraction);

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (position < 0 && position >= -1) { // [-1,0)
            // fraction grows from 0 at the center to 1 fully off to the left; position -0.25 gives
            // 0.25.
            transformPrevious(view, Math.abs(position));
        } else if (position > 0 && position <= 1) { // (0,1]
            // Here fraction is 1 at the center and 0 fully off to the right; position 0.25 gives
            // 0.75.
            transformForward(view, 1 - position);
        } else {
            // A page left out of range keeps no translation from an earlier frame.
            resetTransform(view);
        }
    }
}
