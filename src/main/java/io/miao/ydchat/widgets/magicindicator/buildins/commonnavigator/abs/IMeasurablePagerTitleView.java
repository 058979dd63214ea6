package io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs;

/**
 * A title that can say where its content (the text) is, so indicators can wrap the text instead of
 * the whole tab.
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
