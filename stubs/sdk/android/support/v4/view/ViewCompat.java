// Stand-in for the old support library's ViewCompat (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel refers to it; it is the androidx type.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
