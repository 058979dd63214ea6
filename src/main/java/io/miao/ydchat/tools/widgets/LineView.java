/*
 * Draws a dashed horizontal line across the view's full width, centred vertically, with a stroke
 * half as thick as the view is tall. The dash colour, dash length and gap come from XML
 * attributes, and the lengths default to 6dp. onSizeChanged rebuilds the path and the stroke width
 * for each new size, and onDraw only strokes that path. Nothing is drawn until the view has had a
 * non-zero size.
 */
package io.miao.ydchat.tools.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import io.miao.ydchat.R;

import org.torletor.core.tools.DimensionHelper;

public class LineView extends View {

    private int lineColor = Color.BLACK;
    private float dotWidth, dotDistance;
    private float strokeWidth;

    private Paint paint;
    private Path path;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The dash and the gap both default to 6dp in pixels before any XML attribute can override
        // them.
        dotDistance = dotWidth = DimensionHelper.dip2px(6.0F);
        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.LineView);
            // Attributes are read by index into the LineView styleable array, so these indices
            // must follow the order in which its attributes are declared.
            lineColor = typedArray.getColor(2,
                    lineColor);
            dotWidth = typedArray.getDimension(
                    1, dotWidth);
            dotDistance = typedArray.getDimension(
                    0, dotDistance);
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        // The pattern alternates a dash of dotWidth with a gap of dotDistance, starting at phase
        // 0.
        paint.setPathEffect(new DashPathEffect(new float[]{dotWidth, dotDistance}, 0));

        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the previous path and stroke width. Before the first non-zero size,
        // strokeWidth stays 0 and onDraw returns early.
        if (w == 0 || h == 0) return;
        // Half the height serves both as the stroke width and as the line's y position. For
        // example, h = 20px gives a 10px stroke centred at y = 10, covering y 5 to 15.
        strokeWidth = ((float) h) / 2;
        path.reset();
        path.moveTo(0, strokeWidth);
        path.rLineTo(getWidth(), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth == 0) return;
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

}
