package io.miao.ydchat.ui.account.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.miao.ydchat.ui.account.adapters.PhotoWallAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The slowly moving wall of photos behind the login screen: a grid that repeats the pictures
 * without end and scrolls upwards on its own while the screen is visible.
 */
public class PhotoWallHelper implements LifecycleEventObserver {

    private static final int SPAN_COUNT = 3;
    /**
     * Pixels moved per frame; about 60 px per second.
     */
    private static final int SCROLL_STEP_PX = 1;
    private static final long FRAME_DELAY_MS = 16;

    private final RecyclerView recyclerView;
    private final List<Integer> images = new ArrayList<>();
    private final PhotoWallAdapter adapter;
    private boolean visible;
    private boolean scrolling;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) return;
            recyclerView.scrollBy(0, SCROLL_STEP_PX);
            recyclerView.postDelayed(this, FRAME_DELAY_MS);
        }
    };

    /**
     * @param context the screen; when it has a lifecycle the wall only moves while it is resumed
     */
    public PhotoWallHelper(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        adapter = new PhotoWallAdapter(images);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        if (context instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            visible = lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
            lifecycle.addObserver(this);
        } else {
            visible = true;
        }
    }

    /**
     * Drawable ids of the pictures; they repeat in this order.
     */
    public void setData(List<Integer> drawableIds) {
        images.clear();
        if (drawableIds != null) images.addAll(drawableIds);
        adapter.notifyDataSetChanged();
        updateScrolling();
    }

    private void updateScrolling() {
        boolean shouldScroll = visible && !images.isEmpty();
        if (shouldScroll == scrolling) return;
        scrolling = shouldScroll;
        recyclerView.removeCallbacks(scrollStep);
        if (shouldScroll) {
            recyclerView.postDelayed(scrollStep, FRAME_DELAY_MS);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                visible = true;
                updateScrolling();
                break;
            case ON_PAUSE:
                visible = false;
                updateScrolling();
                break;
            case ON_DESTROY:
                visible = false;
                updateScrolling();
                source.getLifecycle().removeObserver(this);
                break;
            default:
                break;
        }
    }
}
