/*
 * Clips image drawing to a rounded rectangle kept as a reusable Path: the radius is read once from
 * the layout, the path is rebuilt whenever the size or radius changes, and onDraw clips to it
 * around the normal drawing.
 */
package org.torletor.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import org.torletor.core.tools.DimensionHelper;

/**
 * ImageView clipped to a rounded rectangle. The radius comes from the optional layout attribute
 * {@code cornerRadius} (or {@code radius}), default 6dp.
 */
public class RoundCornerImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // StyleAttrs looks for "cornerRadius" before "radius" and returns 6dp converted to px when
        // neither is in the layout.
        radius = StyleAttrs.getDimension(context, attrs, DimensionHelper.dip2px(6), "cornerRadius", "radius");
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        // Before the first layout the width and height are 0, so the path stays empty until
        // onSizeChanged rebuilds it.
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int width, int height) {
        clipPath.reset();
        bounds.set(0, 0, width, height);
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius, or a view not yet measured, draws without clipping.
        if (radius <= 0 || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // Restoring to the saved count confines the clip to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
