// Stand-in for the old support library's NestedScrollingParentHelper (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel creates it at run time; it is the androidx class.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup view) {
        super(view);
    }
}
