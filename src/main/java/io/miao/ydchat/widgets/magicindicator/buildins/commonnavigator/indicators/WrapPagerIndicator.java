/*
 * Fills a rounded rectangle behind the selected title's content that travels with the pager.
 * CommonNavigator supplies title bounds through onPositionDataProvide after layout; each
 * onPageScrolled interpolates all four edges of rect between the current and next title's content
 * bounds plus fixed padding, and onDraw fills rect with fillColor. Selection and scroll-state
 * events are ignored.
 */
package io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import io.miao.ydchat.widgets.magicindicator.buildins.UIUtil;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled pill behind the selected title's text that slides and resizes with the pager.
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {
    /**
     * Applied to the paint at draw time, so setFillColor shows on the redraw it triggers.
     */
    private int fillColor = 0xFFEEEEEE;
    /**
     * Added above and below the content; 6 dp, converted once in the constructor.
     */
    private final int verticalPadding;
    /**
     * Added left and right of the content; 10 dp, converted once in the constructor.
     */
    private final int horizontalPadding;
    /**
     * Negative means half the pill height, i.e. fully round ends.
     */
    private float roundRadius = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so scroll events do nothing until CommonNavigator provides positions.
     */
    private List<PositionData> positionDataList = new ArrayList<>();
    private final RectF rect = new RectF();

    public WrapPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        verticalPadding = UIUtil.dip2px(context, 6);
        horizontalPadding = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first scroll event, while rect is still empty.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        paint.setColor(fillColor);
        // A 40 px tall pill with roundRadius −1 gets radius 20, giving semicircular ends.
        float radius = roundRadius < 0 ? rect.height() / 2 : roundRadius;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        PositionData current = positionAt(position);
        // Next clamps to the last title, so at the end the pill stays put.
        PositionData next = positionAt(position + 1);

        // Each edge moves linearly from the current title's text to the next one's.
        rect.left = current.contentLeft - horizontalPadding
                + (next.contentLeft - current.contentLeft) * positionOffset;
        // Example with padding 10 and offset 0.25: content 20–80 moving to 120–200 gives left 20 −
        // 10 + 100 × 0.25 = 35 and right 80 + 10 + 120 × 0.25 = 120.
        rect.right = current.contentRight + horizontalPadding
                + (next.contentRight - current.contentRight) * positionOffset;
        rect.top = current.contentTop - verticalPadding
                + (next.contentTop - current.contentTop) * positionOffset;
        rect.bottom = current.contentBottom + verticalPadding
                + (next.contentBottom - current.contentBottom) * positionOffset;

        // onDraw only paints the stored rect, so each scroll step needs a redraw.
        invalidate();
    }

    private PositionData positionAt(int index) {
        // Clamps both ends, so position + 1 past the last title reads the last one.
        int clamped = Math.max(0, Math.min(index, positionDataList.size() - 1));
        return positionDataList.get(clamped);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Keeps the caller's list rather than a copy.
        positionDataList = dataList;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }
}
