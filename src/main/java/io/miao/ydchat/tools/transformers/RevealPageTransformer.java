/*
 * Page transformer that holds the leaving page and the incoming page's content in place by
 * shifting them against the pager's scroll. Each page must be a ViewGroup with at least one child,
 * because its first child is translated directly.
 */
package io.miao.ydchat.tools.transformers;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 露出下一页
 */
public class RevealPageTransformer extends SimplePageTransformer {
    @Override
    public void resetTransform(@NonNull View view) {
        view.setTranslationX(0);
        ((ViewGroup) view).getChildAt(0).setTranslationX(0);
    }

    @Override
    public void transformPrevious(@NonNull View view, float fraction) {
        view.setTranslationX(fraction * view.getWidth());
        ((ViewGroup) view).getChildAt(0).setTranslationX(0);
    }

    @Override
    public void transformForward(@NonNull View view, float fraction) {
        // The container stays put and its first child is shifted back: position 0.3 at width 1000
        // gives fraction 0.7 and a child translation of -300.
        view.setTranslationX(0);
        ((ViewGroup) view).getChildAt(0).setTranslationX(-(1 - fraction) * view.getWidth());
    }
}
