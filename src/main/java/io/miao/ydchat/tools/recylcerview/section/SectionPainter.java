package io.miao.ydchat.tools.recylcerview.section;

import android.graphics.Canvas;

/**
 * 绘制分割项：区域头，分割线
 */
public interface SectionPainter {


    /**
     * 区域头的高度
     */
    int getSectionBarHeight();

    /**
     * 分割线的高度
     */
    int getDividerHeight();


    /**
     * 绘制区域item
     */
    void drawSectionBar(Canvas c, int left, int top, int right, int bottom, Section section);

    /**
     * 绘制分割线
     */
    void drawDivider(Canvas c, int left, int top, int right, int bottom);

}
