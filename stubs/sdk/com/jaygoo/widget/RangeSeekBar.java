// Stand-in for Jay-Goo RangeSeekBar (not served here): a two-thumb slider selecting a range
// between min and max. The range comes from the layout attributes rsb_min / rsb_max (read by
// name, as floats) or setRange; it defaults to 0..100.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a grey track, a coloured stretch between two round thumbs, and maps positions linearly
 * between the padded track ends (trackStart to trackEnd) and minValue to maxValue. setProgress and
 * touch drags both keep leftValue no greater than rightValue and report to the single listener,
 * with isFromUser telling the two sources apart.
 */
public class RangeSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;
    private float minValue = 0f;
    private float maxValue = 100f;
    private float leftValue = 0f;
    private float rightValue = 100f;
    private OnRangeChangedListener listener;
    /** 0 = none, 1 = left thumb, 2 = right thumb. */
    private int dragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = dp(11);
        trackHeight = dp(3);
        // Colours and sizes are fixed here, whereas the library takes them, and its thumb
        // drawables, from its styled attributes.
        trackPaint.setColor(0xFFD7D7D7);
        progressPaint.setColor(0xFF4BD962);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbBorderPaint.setColor(0xFFCCCCCC);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(dp(1));
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                // Only these two attributes are read, and by name. Other rsb_ settings in a
                // layout, such as the library's single-thumb mode, have no effect in this stub.
                if ("rsb_min".equals(name)) minValue = attrs.getAttributeFloatValue(i, minValue);
                else if ("rsb_max".equals(name)) maxValue = attrs.getAttributeFloatValue(i, maxValue);
            }
        }
        if (maxValue <= minValue) maxValue = minValue + 1f;
        leftValue = minValue;
        rightValue = maxValue;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the selectable range; the thumbs are clamped into it. */
    public void setRange(float min, float max) {
        if (max <= min) throw new IllegalArgumentException("max must be greater than min");
        minValue = min;
        maxValue = max;
        setProgress(leftValue, rightValue);
    }

    /**
     * Moves both thumbs (clamped to the range, left never above right) and reports the values
     * with isFromUser = false.
     */
    public void setProgress(float left, float right) {
        left = clamp(left);
        right = clamp(right);
        if (left > right) {
            float t = left;
            left = right;
            right = t;
        }
        leftValue = left;
        rightValue = right;
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(thumbRadius * 2 + getPaddingTop() + getPaddingBottom() + dp(4));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                resolveSize(wanted, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float startX = trackStart();
        float endX = trackEnd();
        canvas.drawRoundRect(startX, cy - trackHeight / 2, endX, cy + trackHeight / 2,
                trackHeight / 2, trackHeight / 2, trackPaint);
        float lx = valueToX(leftValue);
        float rx = valueToX(rightValue);
        canvas.drawRect(lx, cy - trackHeight / 2, rx, cy + trackHeight / 2, progressPaint);
        canvas.drawCircle(lx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(lx, cy, thumbRadius, thumbBorderPaint);
        canvas.drawCircle(rx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rx, cy, thumbRadius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float lx = valueToX(leftValue);
                float rx = valueToX(rightValue);
                // The nearer thumb is taken; when both sit together, the side of the touch decides.
                if (Math.abs(x - lx) < Math.abs(x - rx) || (lx == rx && x < lx)) dragging = 1;
                else dragging = 2;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, dragging == 1);
                moveThumb(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    boolean isLeft = dragging == 1;
                    dragging = 0;
                    if (listener != null) listener.onStopTrackingTouch(this, isLeft);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (dragging == 1) leftValue = Math.min(value, rightValue);
        else rightValue = Math.max(value, leftValue);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, true);
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        float span = maxValue - minValue;
        return trackStart() + (trackEnd() - trackStart()) * (value - minValue) / span;
    }

    private float xToValue(float x) {
        float width = trackEnd() - trackStart();
        if (width <= 0) return minValue;
        return clamp(minValue + (x - trackStart()) / width * (maxValue - minValue));
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
