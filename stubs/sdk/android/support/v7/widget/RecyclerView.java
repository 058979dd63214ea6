// Stand-in for the old support library class of this name (not on the class path): the
// SmartRefreshLayout 2.0.5 kernel refers to it; it is the androidx class.
package android.support.v7.widget;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(android.content.Context context) {
        super(context);
    }
}
