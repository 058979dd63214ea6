// Stand-in for SwipeMenuRecyclerView (not served here): list item root that reveals a menu on
// the right when swiped left. Children: the content (id smContentView, else the first child) and
// the right menu (id smMenuViewRight, else the second child); the ids are looked up by name in the
// app's resources. A tap on the content while the menu is open closes the menu.
package com.tubb.smrv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {

    private static final int ANIMATION_MS = 250;

    private final int touchSlop;
    private final int minFlingVelocity;
    private View contentView;
    private View menuView;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;
    private boolean closeOnTap;

    public SwipeHorizontalMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findChild("smContentView", 0);
        menuView = findChild("smMenuViewRight", 1);
    }

    private View findChild(String idName, int fallbackIndex) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View view = id != 0 ? findViewById(id) : null;
        if (view == null && getChildCount() > fallbackIndex) view = getChildAt(fallbackIndex);
        return view;
    }

    public void smoothOpenMenu() {
        smoothScrollTo(menuWidth());
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        stopAnimation();
        if (x == getScrollX()) return;
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private int menuWidth() {
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int b = height - getPaddingBottom();
        contentView.layout(l, t, width - getPaddingRight(), b);
        if (menuView != null) {
            // The menu waits just off the right edge; scrolling the layout brings it in.
            menuView.layout(width, t, width + menuView.getMeasuredWidth(), b);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != contentView && child != menuView) {
                child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // With the menu showing, a touch on the content is ours (it closes the menu).
                closeOnTap = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                return closeOnTap;
            case MotionEvent.ACTION_MOVE:
                return shouldStartDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // A tap that only closes the menu must not press or click the item.
                if (!closeOnTap) super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    int target = (int) (downScrollX - (ev.getX() - downX));
                    scrollTo(Math.max(0, Math.min(menuWidth(), target)), 0);
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    if (velocity < -minFlingVelocity) smoothOpenMenu();
                    else if (velocity > minFlingVelocity) smoothCloseMenu();
                    else if (getScrollX() > menuWidth() / 2) smoothOpenMenu();
                    else smoothCloseMenu();
                } else if (closeOnTap) {
                    smoothCloseMenu();
                } else {
                    super.onTouchEvent(ev);
                }
                closeOnTap = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downScrollX = getScrollX();
        dragging = false;
        stopAnimation();
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        if (menuView == null || dragging) return dragging;
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Continue from where the finger is now, not from the down point.
            downX = ev.getX();
            downScrollX = getScrollX();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }
}
