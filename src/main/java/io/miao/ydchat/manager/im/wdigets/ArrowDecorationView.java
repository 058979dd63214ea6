/*
 * Draws a solid filled triangle that spans the view's bounds and points left, up, right or down.
 * The direction and fill colour are read once from the ArrowDecorationView styled attributes in
 * the constructor. onSizeChanged rebuilds the triangle path for each new size, and onDraw only
 * fills that cached path.
 */
package io.miao.ydchat.manager.im.wdigets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.miao.ydchat.R;

public class ArrowDecorationView extends View {
    /**
     * Direction codes are matched against the integer read from styled attribute index 0. Any
     * other value leaves the path empty, so nothing is drawn.
     */
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_TOP = 2;
    private static final int DIRECTION_RIGHT = 3;
    private static final int DIRECTION_BOTTOM = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path;
    private int direction = DIRECTION_TOP;

    public ArrowDecorationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ArrowDecorationView);
            // Index 0 supplies the direction and index 1 the colour, with black as the colour
            // fallback. Without attributes the view keeps DIRECTION_TOP and the paint's initial
            // colour.
            this.direction = attributes.getInt(0, this.direction);
            paint.setColor(attributes.getColor(1, Color.BLACK));
            attributes.recycle();
        }
        path = new Path();
    }

    public ArrowDecorationView(Context context) {
        this(context, null);
    }

    public ArrowDecorationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is cleared first so a resize replaces the old triangle instead of adding a
        // second one. Each case joins two corners of one edge to the midpoint of the opposite
        // edge; for DIRECTION_TOP at 20x10 the points are (0,10), (10,0) and (20,10).
        path.reset();
        switch (direction) {
            case DIRECTION_LEFT: {
                path.moveTo(w, 0);
                path.lineTo(0, h / 2f);
                path.lineTo(w, h);
                path.close();
            }
            break;
            case DIRECTION_TOP: {
                path.moveTo(0, h);
                path.lineTo(w / 2f, 0);
                path.lineTo(w, h);
                path.close();
            }
            break;
            case DIRECTION_RIGHT: {
                path.moveTo(0, 0);
                path.lineTo(w, h / 2f);
                path.lineTo(0, h);
                path.close();
            }
            break;
            case DIRECTION_BOTTOM: {
                path.moveTo(0, 0);
                path.lineTo(w / 2f, h);
                path.lineTo(w, 0);
                path.close();
            }
            break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

}
