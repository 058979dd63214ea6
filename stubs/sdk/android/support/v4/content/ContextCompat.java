// Stand-in for the old support library's ContextCompat (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel refers to it; it is the androidx type.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
