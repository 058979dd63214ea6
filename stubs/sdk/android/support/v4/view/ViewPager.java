// Stand-in for the old support library's ViewPager (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel refers to it; it is the androidx type.
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
