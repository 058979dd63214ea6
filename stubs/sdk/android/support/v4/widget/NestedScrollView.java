// Stand-in for the old support library's NestedScrollView (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel refers to it; it is the androidx type.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
