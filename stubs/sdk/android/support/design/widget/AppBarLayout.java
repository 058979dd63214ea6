// Stand-in for the old support library class of this name (not on the class path): the
// SmartRefreshLayout 2.0.5 kernel refers to it; it is the androidx class.
package android.support.design.widget;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public AppBarLayout(android.content.Context context) {
        super(context);
    }
}
