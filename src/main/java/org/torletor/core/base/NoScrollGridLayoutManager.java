package org.torletor.core.base;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager that never scrolls itself, for lists nested in a scrolling parent.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
