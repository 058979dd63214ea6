/*
 * Keeps a running sum of the horizontal and vertical scroll deltas of the RecyclerView it
 * registers itself on at construction, and logs both totals on every scroll callback. Scrolling
 * that happens before construction is not counted.
 */
package io.miao.ydchat.tools.recylcerview;

import androidx.recyclerview.widget.RecyclerView;

import org.torletor.core.tools.LogHelper;

/**
 * Description: 滚动监听，持有recyclerView
 */
public class RecyclerViewScrollWatcher extends RecyclerView.OnScrollListener {

    private final RecyclerView recyclerView;
    private int currentX;
    private int currentY;

    public RecyclerViewScrollWatcher(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        currentX += dx;
        currentY += dy;
        LogHelper.e("currentX: " + currentX + " currentY: " + currentY);
    }




}
