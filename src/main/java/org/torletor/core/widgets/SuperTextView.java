package org.torletor.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that draws its own rounded, optionally stroked background shape, so tags and buttons
 * need no shape drawables. Optional layout attributes (see {@link StyleAttrs}):
 * {@code solidColor} (fill), {@code cornerRadius}, {@code strokeColor}, {@code strokeWidth}.
 * Without any of them the view keeps the background given in the layout until
 * {@link #setFillColor(int)} is called.
 */
public class SuperTextView extends AppCompatTextView {

    private int fillColor = Color.TRANSPARENT;
    private float cornerRadius;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            fillColor = StyleAttrs.getColor(context, attrs, Color.TRANSPARENT, "solidColor", "fillColor");
            cornerRadius = StyleAttrs.getDimension(context, attrs, 0f, "cornerRadius", "corner");
            strokeColor = StyleAttrs.getColor(context, attrs, Color.TRANSPARENT, "strokeColor");
            strokeWidth = (int) StyleAttrs.getDimension(context, attrs, 0f, "strokeWidth");
            if (fillColor != Color.TRANSPARENT || strokeWidth > 0) {
                applyShape();
            }
        }
    }

    /**
     * Fills the background shape with the colour (keeping corner radius and stroke).
     */
    public void setFillColor(@ColorInt int color) {
        fillColor = color;
        applyShape();
    }

    private void applyShape() {
        Drawable background = getBackground();
        GradientDrawable shape;
        if (background instanceof GradientDrawable) {
            // Mutated so views that share a drawable from resources do not change each other.
            shape = (GradientDrawable) background.mutate();
            shape.setColor(fillColor);
        } else {
            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(fillColor);
            shape.setCornerRadius(cornerRadius);
            if (strokeWidth > 0) {
                shape.setStroke(strokeWidth, strokeColor);
            }
            setBackground(shape);
        }
    }
}
