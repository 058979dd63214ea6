package io.miao.ydchat.widgets.magicindicator.abs;

/**
 * A navigator is the view MagicIndicator hosts. It gets the pager's scroll events forwarded and is
 * told when it is added to or removed from the indicator.
 */
public interface IPagerNavigator {

    /**
     * Called after the navigator was added to the MagicIndicator; a good time to build views.
     */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * @param state one of the ScrollState constants
     */
    void onPageScrollStateChanged(int state);

    /**
     * Rebuilds the navigator from its data source.
     */
    void notifyDataSetChanged();
}
