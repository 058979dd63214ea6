/*
 * Paints section bars as a filled rectangle with left-aligned, vertically centred text, and
 * dividers as filled rectangles. All drawing uses one shared Paint whose colour is switched before
 * each fill. Instances come only from Builder, whose build copies the sizes and colours and sets
 * the text size, which also caches the font metrics that drawSectionBar needs.
 */
package io.miao.ydchat.tools.recylcerview.section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

/**
 * Description: 需要 覆盖相对指定高度的绘制（基线的绘制。基线向上取整即可）。文本绘制需要计算基线，和字体的高度.设置文本的大小
 */
public class TextSectionPainter implements SectionPainter {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only by setTextSizeInternal, and build always calls that, so it is filled before any
     * drawing.
     */
    private Paint.FontMetrics fontMetrics; // 需要提前读取字体矩阵，得到基线位置和行距

    private TextSectionPainter() {
    }

    private int sectionBarHeight;
    private int sectionBarColor;
    private int textOffset;
    private int textColor;
    private int dividerColor;
    private int dividerHeight;

    private void setTextSizeInternal(@Px int textSizePx) {
        paint.setTextSize(textSizePx);
        fontMetrics = paint.getFontMetrics();
    }


    @Override
    public int getSectionBarHeight() {
        return sectionBarHeight;
    }

    @Override
    public int getDividerHeight() {
        return dividerHeight;
    }

    @Override
    public void drawSectionBar(Canvas c, int left, int top, int right, int bottom, Section section) {
        paint.setColor(sectionBarColor);
        c.drawRect(left, top, right, bottom, paint);

        paint.setColor(textColor);
        // The baseline is the bar's middle minus the midpoint of ascent and descent. With bar
        // height 40, ascent -14 and descent 4 it is top + 20 + 5 = top + 25, which puts the glyphs
        // from top + 11 to top + 29. Centring uses sectionBarHeight rather than bottom - top, so
        // it holds only when callers pass a rect of that height.
        c.drawText(section.title, left + textOffset, top + sectionBarHeight / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2, paint);
    }

    @Override
    public void drawDivider(Canvas c, int left, int top, int right, int bottom) {
        paint.setColor(dividerColor);
        c.drawRect(left, top, right, bottom, paint);
    }

    public static class Builder {

        private final Context context;
        private int sectionBarHeight;
        private int sectionBarColor;
        private int textOffset;
        private int textColor;
        private int dividerColor;
        private int dividerHeight;
        private int textSize;

        public Builder(Context context) {
            this.context = context;
            // The divider height defaults to 1 pixel and is not converted, while the other sizes
            // are given in dp and converted to pixels.
            this.dividerHeight = 1;
            this.sectionBarHeight = dip2px(40);
            this.textOffset = dip2px(16);
            this.sectionBarColor = 0xFFF6F6F6;
            this.dividerColor = 0xFFDDDDDD;
            this.textColor = 0xFF222222;
            this.textSize = dip2px(15);
        }

        public Builder setDividerHeight(@Px int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        public Builder setSectionBarHeight(@Px int sectionBarHeight) {
            this.sectionBarHeight = sectionBarHeight;
            return this;
        }

        public Builder setDividerColor(@ColorInt int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setSectionBarColor(@ColorInt int sectionBarColor) {
            this.sectionBarColor = sectionBarColor;
            return this;
        }

        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextOffset(@Px int textOffset) {
            this.textOffset = textOffset;
            return this;
        }

        /**
         * The value is used as pixels, matching the dip2px default.
         */
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextSectionPainter build() {
            TextSectionPainter textSectionPainter = new TextSectionPainter();
            textSectionPainter.dividerHeight = dividerHeight;
            textSectionPainter.sectionBarHeight = sectionBarHeight;
            textSectionPainter.textOffset = textOffset;
            textSectionPainter.sectionBarColor = sectionBarColor;
            textSectionPainter.dividerColor = dividerColor;
            textSectionPainter.textColor = textColor;
            textSectionPainter.setTextSizeInternal(this.textSize);
            return textSectionPainter;
        }

        private int dip2px(float dpValue) {
            // The cast truncates: at a display density of 2.75, 15 dp is 41.25 and becomes 41
            // pixels.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        }
    }

}
