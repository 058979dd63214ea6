package org.torletor.core.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/px conversion based on the application's display metrics.
 */
public final class DimensionHelper {

    private DimensionHelper() {
    }

    /**
     * Screen density (px per dp); falls back to the system metrics before the app context is set.
     */
    public static float getDensity() {
        Context context = AppHelper.context();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    /**
     * dp to px, rounded to the nearest pixel (e.g. 2.5dp at density 3 gives 8px).
     */
    public static int dip2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }
}
