// Stand-in for the old support library's ScrollingView (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel tests views against it at run time; it is the androidx interface.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
