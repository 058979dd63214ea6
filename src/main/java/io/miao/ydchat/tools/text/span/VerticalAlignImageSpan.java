/*
 * Image span that places its drawable a little above the text baseline when it sizes the line, and
 * centers it vertically within the line box when it draws.
 */
package io.miao.ydchat.tools.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 垂直的imageSpan
 */
public class VerticalAlignImageSpan extends ImageSpan {
    public VerticalAlignImageSpan(Context context, int iconRes) {
        super(context, iconRes);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int iconHeight = rect.bottom - rect.top;
            // Example: a font height of 40 and an icon height of 48 give offset 10, top -34 and
            // bottom 14, so the line is 48 px tall with the icon's center 10 px above the
            // baseline. Writing all four metrics makes the line exactly as tall as the icon, even
            // when the font is taller.
            int offset = fontHeight / 4;
            // 图标中心位于基线上方 offset 处
            int top = -(iconHeight / 2 + offset);
            int bottom = iconHeight / 2 - offset;

            fm.ascent = top;
            fm.top = top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        // The returned width is the bounds' right edge, which equals the icon width only when the
        // bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Uses the bounds' bottom as the icon height: a line top of 0 and bottom of 60 with a 48
        // px icon give offsetTop 6.
        int offsetTop = (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, top + offsetTop);
        drawable.draw(canvas);
        canvas.restore();
    }
}
