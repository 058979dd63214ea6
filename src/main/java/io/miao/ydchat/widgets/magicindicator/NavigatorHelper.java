package io.miao.ydchat.widgets.magicindicator;

/**
 * Turns the pager's raw scroll events into per-title events. For every title it keeps how far it
 * is selected (0..1): while scrolling from position p with offset f, title p is (1 - f) selected,
 * title p + 1 is f selected and every other title 0. Each change is reported as onEnter (rising)
 * or onLeave (falling), and the discrete selection as onSelected / onDeselected.
 */
public class NavigatorHelper {

    private OnNavigatorScrollListener listener;
    private int totalCount;
    private int currentIndex;
    private float[] fractions = new float[0];
    private int scrollState = ScrollState.SCROLL_STATE_IDLE;
    private float lastScrollValue;

    public void setNavigatorScrollListener(OnNavigatorScrollListener listener) {
        this.listener = listener;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    /**
     * Resizes the state for a new number of titles; the selection is kept when still valid.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = Math.max(0, totalCount);
        fractions = new float[this.totalCount];
        if (currentIndex >= this.totalCount) {
            currentIndex = Math.max(0, this.totalCount - 1);
        }
    }

    /**
     * Tells every title its full state again (selected one entered and selected, the others left
     * and deselected), for example after the titles were rebuilt.
     */
    public void reset() {
        for (int i = 0; i < totalCount; i++) {
            boolean selected = i == currentIndex;
            fractions[i] = selected ? 1f : 0f;
            if (listener == null) {
                continue;
            }
            if (selected) {
                listener.onEnter(i, totalCount, 1f, false);
                listener.onSelected(i, totalCount);
            } else {
                listener.onLeave(i, totalCount, 1f, false);
                listener.onDeselected(i, totalCount);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float scrollValue = position + positionOffset;
        boolean leftToRight = scrollValue >= lastScrollValue;
        lastScrollValue = scrollValue;
        for (int i = 0; i < totalCount; i++) {
            float target;
            if (i == position) {
                target = 1f - positionOffset;
            } else if (i == position + 1) {
                target = positionOffset;
            } else {
                target = 0f;
            }
            dispatchFraction(i, target, leftToRight);
        }
    }

    public void onPageSelected(int position) {
        if (position < 0 || position >= totalCount) {
            return;
        }
        int old = currentIndex;
        currentIndex = position;
        if (listener != null && old != position) {
            if (old >= 0 && old < totalCount) {
                listener.onDeselected(old, totalCount);
            }
            listener.onSelected(position, totalCount);
        }
        // Without a scroll in progress no onPageScrolled may follow, so the titles are moved to
        // their end state here.
        if (scrollState == ScrollState.SCROLL_STATE_IDLE) {
            snapToCurrent(position > old);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // Settled: clear any rounding left over from the last scroll frame.
        if (state == ScrollState.SCROLL_STATE_IDLE) {
            snapToCurrent(true);
        }
    }

    private void snapToCurrent(boolean leftToRight) {
        for (int i = 0; i < totalCount; i++) {
            dispatchFraction(i, i == currentIndex ? 1f : 0f, leftToRight);
        }
        lastScrollValue = currentIndex;
    }

    private void dispatchFraction(int index, float target, boolean leftToRight) {
        float old = fractions[index];
        if (old == target) {
            return;
        }
        fractions[index] = target;
        if (listener == null) {
            return;
        }
        if (target > old) {
            listener.onEnter(index, totalCount, target, leftToRight);
        } else {
            listener.onLeave(index, totalCount, 1f - target, leftToRight);
        }
    }

    public interface OnNavigatorScrollListener {
        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);
    }
}
