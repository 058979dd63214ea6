// Stand-in for the old support library's NestedScrollView (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel tests views against it at run time; it is the androidx view.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
