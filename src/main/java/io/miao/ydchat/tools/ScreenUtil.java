package io.miao.ydchat.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, as the one-tap login page config expects them.
 */
public final class ScreenUtil {

    /**
     * Share of the short screen side that a dialog-style page takes.
     */
    private static final float DIALOG_WIDTH_RATIO = 0.8f;

    private ScreenUtil() {
    }

    /**
     * Width in dp of a centred dialog: 80% of the short screen side, e.g. 288 on a 360dp wide
     * phone.
     */
    public static int dialogWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSidePx = Math.min(metrics.widthPixels, metrics.heightPixels);
        return (int) (px2dp(context, shortSidePx) * DIALOG_WIDTH_RATIO);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) return (int) px;
        return (int) (px / density + 0.5f);
    }
}
