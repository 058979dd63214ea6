// Stand-in for the old support library's ContextCompat (not on the class path): the
// SmartRefreshLayout 2.0.5 kernel calls its static methods at run time; they are the androidx ones.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
