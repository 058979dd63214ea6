package io.miao.ydchat.tools.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The app's standard easing: starts fast and settles slowly (cubic-bezier 0.4, 0, 0.2, 1).
 */
public final class DefaultInterpolator {

    private static Interpolator instance;

    private DefaultInterpolator() {
    }

    public static Interpolator get() {
        if (instance == null) {
            instance = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
        }
        return instance;
    }
}
