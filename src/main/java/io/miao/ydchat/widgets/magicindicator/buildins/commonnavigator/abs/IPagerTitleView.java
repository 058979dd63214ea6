package io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title. While the pager scrolls, each title is told how far it has moved towards being
 * selected (onEnter) or away from it (onLeave), so it can blend its look; onSelected and
 * onDeselected mark the discrete selection change.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 = fully selected, 1 = fully left
     * @param leftToRight  the pager moves towards higher positions
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 = not selected at all, 1 = fully selected
     * @param leftToRight  the pager moves towards higher positions
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
