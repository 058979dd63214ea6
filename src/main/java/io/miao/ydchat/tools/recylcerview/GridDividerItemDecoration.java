/*
 * Draws grid lines over every attached child of a RecyclerView after the children are drawn, using
 * one Paint set up in the constructor. Lines are inset by half the stroke width so each stroke
 * stays inside its child. Without includeEdge, the lines on the container's bottom and right edges
 * are skipped. With includeEdge, top and left lines are also drawn, but only for children at
 * coordinate 0.
 */
package io.miao.ydchat.tools.recylcerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 排列成网格的元素需要单独添加竖线
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private boolean includeEdge;
    private Paint paint;
    private float halfStrokeWidth;

    public GridDividerItemDecoration(@ColorInt int color, float strokeWidth, boolean includeEdge) {
        // Half the stroke is used as the inset: with strokeWidth 4 and a child at x 0 with width
        // 100, the right line sits at x 98 and its stroke covers 96 to 100.
        halfStrokeWidth = strokeWidth / 2;
        paint = new Paint();
        this.includeEdge = includeEdge;
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int width = child.getWidth();
            int height = child.getHeight();
            float x = child.getX();
            float y = child.getY();
            // 子项的右边和下边
            float right = x + width;
            float bottom = y + height;
            // 往里缩
            float startX = x + halfStrokeWidth;
            float startY = y + halfStrokeWidth;
            float endX = right - halfStrokeWidth;
            float endY = bottom - halfStrokeWidth;

            // The last row and the last column are found by exact float equality between the
            // child's edge and the parent's size, not by adapter position.
            if (includeEdge || bottom != parent.getHeight()) {// 非最后一行
                // 下边的线
                c.drawLine(startX, endY, startX + width, endY, paint);
            }

            if(includeEdge && y == 0) {// 第一行
                // 上边的线
                c.drawLine(startX, startY, startX + width, startY, paint);
            }

            if (includeEdge || right != parent.getWidth()) {// 非最后一列
                // 右边的线
                c.drawLine(endX, y, endX, bottom, paint);
            }

            if(includeEdge && x == 0) {// 第一列
                // 左边的线
                c.drawLine(startX, y, startX, bottom, paint);
            }

        }
    }
}
