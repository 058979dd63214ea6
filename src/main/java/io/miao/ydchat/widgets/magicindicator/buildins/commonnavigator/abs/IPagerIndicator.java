package io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs;

import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark drawn under or around the selected title. It gets the title positions after every
 * layout and then follows the pager's scroll.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
