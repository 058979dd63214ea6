/*
 * Scroll state constants whose values match ViewPager's idle, dragging and settling states.
 */
package io.miao.ydchat.widgets.magicindicator;

public interface ScrollState {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
}
