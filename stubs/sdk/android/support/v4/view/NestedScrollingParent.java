// Stand-in for the old support library's NestedScrollingParent (not on the class path): the
// SmartRefreshLayout 2.0.5 kernel implements this type; it is the androidx interface.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
