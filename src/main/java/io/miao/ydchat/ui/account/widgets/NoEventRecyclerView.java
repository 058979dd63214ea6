/*
 * A RecyclerView that refuses to handle touch events itself, while keeping the standard
 * constructors for code and XML inflation.
 */
package io.miao.ydchat.ui.account.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NoEventRecyclerView extends RecyclerView {

    public NoEventRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NoEventRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoEventRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false means this view never consumes a touch in its own handler, so drag gestures
     * that reach it go unanswered and unconsumed events return to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
