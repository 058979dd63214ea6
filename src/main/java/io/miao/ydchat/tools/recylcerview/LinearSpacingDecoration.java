/*
 * Supplies per-item spacing for a linearly laid out RecyclerView. getItemOffsets reads the item's
 * adapter position and the adapter's count, then fills the offset rectangle for the chosen
 * orientation. Side offsets apply to every item and a trailing offset follows each item. The
 * leading offset comes only before the first item and only with includeEdge, and without
 * includeEdge the last item gets no trailing offset.
 */
package io.miao.ydchat.tools.recylcerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Px;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean includeEdge;


    /**
     * Uses spacingX for both left and right and spacingY for both top and bottom.
     */
    public LinearSpacingDecoration(int orientation, int spacingX, int spacingY, boolean includeEdge) {
        this(orientation, spacingX, spacingY, spacingX, spacingY, includeEdge);
    }

    public LinearSpacingDecoration(int orientation, @Px int left, @Px int top, @Px int right, @Px int bottom, boolean includeEdge) {
        this.orientation = orientation;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        final int itemCount = parent.getAdapter().getItemCount();

        final boolean isFirst = itemPosition == 0;
        final boolean isLast = itemPosition == itemCount - 1;

        // Vertical example with bottom 10, includeEdge false and three items: items 0 and 1 get
        // bottom 10, item 2 gets 0, and no item's top is set. An orientation matching neither
        // constant leaves rect as it was passed.
        if (orientation == LinearLayoutManager.VERTICAL) {

            // item的左右偏移量
            rect.left = left;
            rect.right = right;

            // item的下偏移量
            rect.bottom = bottom;
            // item首部的内间距
            if (isFirst && includeEdge) {
                rect.top = top;
            }
            if (isLast && !includeEdge) {
                rect.bottom = 0;
            }

        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            // item的上下偏移量
            rect.top = top;
            rect.bottom = bottom;

            // item的右偏移量
            rect.right = right;

            // item首部的内间距
            if (isFirst && includeEdge) {
                rect.left = left;
            }
            if (isLast && !includeEdge) {
                rect.right = 0;
            }
        }
    }
}
