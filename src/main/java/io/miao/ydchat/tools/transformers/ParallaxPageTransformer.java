/*
 * Page transformer in which the page leaving to the left moves at half speed, while the incoming
 * page slides normally.
 */
package io.miao.ydchat.tools.transformers;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 视差效果
 */
public class ParallaxPageTransformer extends SimplePageTransformer {
    @Override
    public void resetTransform(@NonNull View page) {
        page.setTranslationX(0);
    }

    @Override
    public void transformPrevious(@NonNull View page, float fraction) {
        // With width 1000 and fraction 0.5, translationX is 250, which cancels half of the 500 px
        // scroll.
        page.setTranslationX(fraction * page.getWidth() / 2);
    }

    @Override
    public void transformForward(@NonNull View page, float fraction) {
        page.setTranslationX(0);
    }
}
