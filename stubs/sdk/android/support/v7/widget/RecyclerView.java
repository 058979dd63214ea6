// Stand-in for the old support library's RecyclerView (not on the class path): the SmartRefreshLayout
// 2.0.5 kernel tests views against it at run time; it is the androidx view.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
