// Stand-in for the old support library's ViewPager (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel tests views against it at run time; it is the androidx view.
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
