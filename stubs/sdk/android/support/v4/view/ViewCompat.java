// Stand-in for the old support library's ViewCompat (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel calls its static methods at run time; they are the androidx ones.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
    protected ViewCompat() {
    }
}
