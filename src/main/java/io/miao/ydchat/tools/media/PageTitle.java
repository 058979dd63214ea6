/*
 * Draws a row of fixed titles as a ViewPager tab strip. onPageScrolled stores the pager's position
 * and offset and invalidates the view. onDraw reads those values to grow, recolor and bold the
 * current and next titles in step with the scroll, then draws an underline that slides and
 * stretches between them. Title x positions are recomputed on each draw and reused for the
 * underline in the same pass.
 */
package io.miao.ydchat.tools.media;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageTitle extends View implements ViewPager.OnPageChangeListener {
    private int position;
    private float positionOffset;

    /**
     * The pager may have at most three pages, because onDraw indexes titlePositions with the pager
     * position.
     */
    private String[] titles = {"附近", "活跃", "新人"};
    private float[] titlePositions = new float[titles.length];

    private int normalColor = 0x88ffffff;
    private int currentColor = 0xff00ffaa;
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float maxTextSize;
    private float minTextSize;
    private float delta;
    private float distance;
    private float indicatorGap;
    private float indicatorHeight;
    private float indicatorCorner;

    public PageTitle(Context context) {
        this(context, null);
    }

    public PageTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xffffffff);

        final float density = context.getResources().getDisplayMetrics().density;

        // Sizes are in pixels: at density 2 the titles range from 32 to 68 px, so delta is 36, and
        // the gap between titles equals the smallest size.
        maxTextSize = 34 * density;
        minTextSize = 16 * density;
        delta = maxTextSize - minTextSize;
        distance = minTextSize;

        indicatorGap = 5 * density;
        indicatorHeight = 1.2f * density;
        indicatorCorner = indicatorHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        float currentW = 0;
        float nextW = 0;
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            float textSize = minTextSize;
            int color = normalColor;

            boolean bold = false;
            if (i == position) {
                // With position 0 and offset 0.25 at density 2, this title gets 32 + 36 * 0.75 =
                // 59 px and stays bold, while the next one gets 32 + 9 = 41 px; at offset 0.5
                // neither title is bold.
                textSize += (delta * (1 - positionOffset));
                color = (int) evaluator.evaluate(positionOffset, currentColor, normalColor);
                bold = positionOffset < 0.5f;
            } else if (i == position + 1) {
                textSize += delta * positionOffset;
                color = (int) evaluator.evaluate(positionOffset, normalColor, currentColor);
                bold = positionOffset > 0.5f;
            }

            // Truncates to a whole pixel size before measuring, so 59.9 becomes 59.
            textSize = (int) textSize;
            paint.setColor(color);
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);

            float textWidth = paint.measureText(title);
            if (i == position) {
                currentW = textWidth;
            } else if (i == position + 1) {
                nextW = textWidth;
            }

            // The baseline sits above the underline and its gap, raised by half the descent of the
            // current text size.
            float baseline = getHeight() - paint.descent() / 2 - indicatorHeight - indicatorGap;
            titlePositions[i] = x;
            canvas.drawText(title, x, baseline, paint);
            // Each title starts after the previous title's current width plus the fixed gap, so
            // positions shift as sizes change.
            x += textWidth + distance;
        }

        // On the last page no title matches position + 1, so nextW stays 0, and the min clamp
        // keeps the left edge on that title.
        float indicatorW = currentW + (nextW - currentW) * positionOffset;
        float indicatorLeft = titlePositions[position] + (titlePositions[Math.min(position + 1, titles.length - 1)] - titlePositions[position]) * positionOffset;
        float indicatorTop = getHeight() - indicatorHeight;
        paint.setColor(currentColor);
        canvas.drawRoundRect(indicatorLeft, indicatorTop, indicatorLeft + indicatorW, indicatorTop + indicatorHeight,
                indicatorCorner, indicatorCorner, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

}
