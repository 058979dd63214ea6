// Stand-in for the old support library's RecyclerView (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel refers to it; it is the androidx type.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
