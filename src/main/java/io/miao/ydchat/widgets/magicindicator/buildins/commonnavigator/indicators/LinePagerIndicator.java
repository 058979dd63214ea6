/*
 * Draws a rounded bar at the bottom of its view that follows the pager. CommonNavigator hands it
 * the title bounds after each layout through onPositionDataProvide; each onPageScrolled then sets
 * the paint colour, recomputes lineRect by interpolating between the current and next title's
 * edges according to mode, and invalidates, while onDraw only paints the stored rectangle. Most
 * setters take effect at the next onPageScrolled, but setRoundRadius redraws at once.
 */
package io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import io.miao.ydchat.widgets.magicindicator.buildins.ArgbEvaluatorHolder;
import io.miao.ydchat.widgets.magicindicator.buildins.UIUtil;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import io.miao.ydchat.widgets.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rounded line at the bottom of the navigator that slides from title to title with the pager.
 * Its two ends move with separate interpolators, so the line can stretch while it travels, and its
 * colour blends between the colours given for neighbouring titles.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * The line spans the whole title, minus xOffset on each side.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * The line spans the title's text, minus xOffset on each side (plus when negative).
     */
    public static final int MODE_WRAP_CONTENT = 1;
    /**
     * The line has the fixed width lineWidth, centred on the title.
     */
    public static final int MODE_EXACTLY = 2;

    /**
     * Chooses how leftOf and rightOf turn title bounds into line edges.
     */
    private int mode = MODE_MATCH_EDGE;
    /**
     * Maps the pager offset to how far the left edge has moved; with a faster start than end
     * interpolator the line stretches mid-way and shrinks again on arrival.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    /**
     * Distance in pixels the line is lifted above the view's bottom edge.
     */
    private float yOffset;
    private float lineHeight;
    /**
     * Inset applied to each side in MODE_MATCH_EDGE and MODE_WRAP_CONTENT; MODE_EXACTLY ignores
     * it.
     */
    private float xOffset;
    /**
     * Used only in MODE_EXACTLY.
     */
    private float lineWidth;
    private float roundRadius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so onPageScrolled does nothing until positions arrive; afterwards it is the
     * list object passed in.
     */
    private List<PositionData> positionDataList = new ArrayList<>();
    /**
     * Null leaves the Paint's current colour untouched on scroll.
     */
    private List<Integer> colors;

    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults of 3 dp height and 10 dp width, converted to pixels for this screen.
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first scroll event the rect is empty, and a zero or inverted size, such as
        // from a large xOffset, draws nothing.
        if (lineRect.width() <= 0 || lineRect.height() <= 0) {
            return;
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }

        if (colors != null && !colors.isEmpty()) {
            int size = colors.size();
            // Abs and modulo wrap any position into the list: with 3 colours, position 4 uses
            // colour 1 and blends towards colour 2.
            int currentColor = colors.get(Math.abs(position) % size);
            int nextColor = colors.get(Math.abs(position + 1) % size);
            // The colour blends linearly with the raw offset, independent of the interpolators.
            paint.setColor(ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor));
        }

        PositionData current = positionAt(position);
        // At the last title next clamps to the same title, so the line stays where it is.
        PositionData next = positionAt(position + 1);

        float currentLeft = leftOf(current);
        float currentRight = rightOf(current);
        float nextLeft = leftOf(next);
        float nextRight = rightOf(next);

        // Example in match-edge mode with xOffset 0, linear, offset 0.5: current 0–100 and next
        // 100–300 give left 0 + 100 × 0.5 = 50 and right 100 + 200 × 0.5 = 200.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        // The line is lineHeight tall and its bottom sits yOffset above the bottom of this view.
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;

        invalidate();
    }

    private float leftOf(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                // A negative xOffset widens the line past the text.
                return data.contentLeft + xOffset;
            case MODE_EXACTLY:
                // Centres lineWidth in the title: a title spanning 0–100 with width 30 gives left
                // 35.
                return data.left + (data.width() - lineWidth) / 2;
            default:
                return data.left + xOffset;
        }
    }

    private float rightOf(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.contentRight - xOffset;
            case MODE_EXACTLY:
                // Same centring on the right: the 0–100 title with width 30 gives right 65.
                return data.left + (data.width() + lineWidth) / 2;
            default:
                return data.right - xOffset;
        }
    }

    /**
     * Positions past either end are clamped to the first or last title.
     */
    private PositionData positionAt(int index) {
        // Callers pass position + 1, so for 5 titles index 5 reads title 4 instead of failing.
        int clamped = Math.max(0, Math.min(index, positionDataList.size() - 1));
        return positionDataList.get(clamped);
    }

    @Override
    public void onPageSelected(int position) {
        // The line follows onPageScrolled only.
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    /**
     * One of MODE_MATCH_EDGE, MODE_WRAP_CONTENT, MODE_EXACTLY.
     */
    public void setMode(int mode) {
        // Rejected here, so leftOf and rightOf only ever see one of the three modes.
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        // The radius is used only in onDraw, so a redraw is enough to show it.
        invalidate();
    }

    /**
     * One colour per title, reused cyclically; a single colour paints every title's line.
     */
    public void setColors(Integer... colors) {
        // Null clears the list, after which the paint keeps its last colour.
        this.colors = colors == null ? null : Arrays.asList(colors);
        if (this.colors != null && !this.colors.isEmpty()) {
            // The first colour is applied at once, so the line has a colour before any scroll
            // event.
            paint.setColor(this.colors.get(0));
        }
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null falls back to linear, so onPageScrolled always has an interpolator to call.
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }
}
