package org.torletor.core.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public final class ScreenHelper {

    private ScreenHelper() {
    }

    /**
     * Width of the display in px.
     */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * Height of the display in px (without system decorations the app cannot draw on).
     */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Height of the status bar in px.
     */
    public static int getStatusBarHeight() {
        return StatusBarHelper.getStatusBarHeight();
    }

    private static DisplayMetrics metrics(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }
}
