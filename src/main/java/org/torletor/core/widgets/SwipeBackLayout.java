/*
 * Routes touch events to a ViewDragHelper whose inner callback decides what may be captured, where
 * the content may move and where it settles. The callback stores the content's left offset and
 * uncovered fraction, which onLayout uses to keep the offset and drawChild uses to draw the scrim.
 * computeScroll drives each settle animation frame by frame. Once the content reaches the full
 * width the finishing flag is set, and from then on both touch handlers defer to FrameLayout.
 */
package org.torletor.core.widgets;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Root layout that lets the user close its activity by dragging the content from the left edge
 * to the right. Released beyond a third of the width (or flung to the right) the content slides
 * out and the activity finishes; otherwise it springs back. The area uncovered while dragging is
 * dimmed. BaseActivity uses it as the content root when swipe-back is enabled.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * With no horizontal velocity a release closes past this fraction; on a 1080px-wide layout the
     * left offset must exceed 360px.
     */
    private static final float FINISH_FRACTION = 1f / 3f;
    /**
     * Scrim alpha at the start of a drag, fading linearly to 0 as the content reaches the right
     * edge.
     */
    private static final int MAX_SCRIM_ALPHA = 0x99;

    private final Activity activity;
    private final ViewDragHelper dragHelper;
    private final DragCallback dragCallback;
    private View content;
    private int contentLeft;
    private float scrollFraction;
    private boolean finishing;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        dragCallback = new DragCallback();
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        float density = getResources().getDisplayMetrics().density;
        // 400dp per second in px; a rightward release at least this fast closes the activity
        // whatever the distance dragged.
        dragHelper.setMinVelocity(400 * density);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The first (normally only) child is the page content that is dragged.
        if (content == null) {
            content = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            // If the dragged child is removed, the next first child takes its place; with none
            // left, touches go to FrameLayout's handling.
            content = getChildCount() > 0 ? getChildAt(0) : null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || finishing) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture clears the edge flag, so an earlier edge touch cannot let a drag
            // that begins mid-screen capture the content.
            dragCallback.edgeTouched = false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Multi-touch edge cases inside ViewDragHelper.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content == null || finishing) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Consuming every event keeps the rest of the gesture flowing to the helper once it has
        // intercepted.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the dragged offset when the content is laid out again during a drag.
        if (content != null && contentLeft != 0) {
            content.offsetLeftAndRight(contentLeft - content.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        // While continueSettling reports movement another frame is requested, so the slide-out or
        // spring-back animates to its end.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The scrim covers only the strip left of the content and only while dragging or settling;
        // content at left 540 of 1080 gives fraction 0.5 and alpha (int)(153 * 0.5) = 76.
        if (child == content && scrollFraction > 0f && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int alpha = (int) (MAX_SCRIM_ALPHA * (1f - scrollFraction));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private boolean edgeTouched;

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only a drag that started at the left edge moves the page.
            return child == content && (edgeTouched || dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId));
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            edgeTouched = (edgeFlags & ViewDragHelper.EDGE_LEFT) != 0;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range for the content lets the helper count horizontal movement past the
            // touch slop as a drag of it.
            return child == content ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the content between 0 and the layout width, so it never moves left of its
            // resting place.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Returning the current top locks vertical movement.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // Guarded against a zero width before layout, which would otherwise divide by zero.
            scrollFraction = getWidth() == 0 ? 0f : (float) left / getWidth();
            invalidate();
            // Finishes the activity once; the flag stops repeated calls and further drags, and
            // zero transitions avoid a system animation after the content has already slid out.
            if (left >= getWidth() && !finishing) {
                finishing = true;
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            edgeTouched = false;
            int width = getWidth();
            // A rightward release closes if fast enough or past a third; a still release closes
            // past a third; any leftward velocity springs back; width 1080, left 400 (fraction
            // 0.37), xvel 0 closes.
            boolean close = xvel > 0 && (xvel >= dragHelper.getMinVelocity() || scrollFraction > FINISH_FRACTION)
                    || xvel == 0 && scrollFraction > FINISH_FRACTION;
            // Settling at the full width ends in onViewPositionChanged with left equal to width,
            // which finishes the activity.
            dragHelper.settleCapturedViewAt(close ? width : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The fraction is cleared only once the content rests back at 0, so a stale value
            // cannot draw a scrim on the next drag.
            if (state == ViewDragHelper.STATE_IDLE && contentLeft == 0) {
                scrollFraction = 0f;
            }
        }
    }
}
