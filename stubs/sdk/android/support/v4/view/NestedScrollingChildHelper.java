// Stand-in for the old support library's NestedScrollingChildHelper (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel creates it at run time; it is the androidx class.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
