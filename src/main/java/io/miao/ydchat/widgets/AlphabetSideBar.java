/*
 * Draws the letters A to Z in equal-height rows down a vertical strip and turns touches on it into
 * letter selections. onSizeChanged derives the row height from the view height, and both onDraw
 * and computePosition divide or multiply by it, so rows only make sense after layout. A touch sets
 * the selected row and the touching flag, which onDraw reads to highlight that row. Listeners hear
 * of each letter change and of the start and end of a touch.
 */
package io.miao.ydchat.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class AlphabetSideBar extends View {
    private Paint paint;

    private OnAlphabetChangedListener onAlphabetChangedListener;

    private float symbolHeight;

    /**
     * Array order is the top-to-bottom draw order, and the array length is the number of rows the
     * height is split into.
     */
    private String[] alphabets = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private int normalTextColor = 0xff666666;

    private int selectTextColor = 0xff000000;

    private int selectBgColor = 0x33000000;

    /**
     * Index of the selected row, or -1 outside a touch gesture.
     */
    private int which = -1;

    private boolean isTouching;

    private OnUserTouchListener onUserTouchListener;

    public AlphabetSideBar(Context context) {
        this(context, null);
    }

    public AlphabetSideBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphabetSideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 11 is scaled by display density, so the text keeps the same physical size across
        // screens; for example, density 3 gives 33px.
        paint.setTextSize(11 * getContext().getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Multiplying by 1.0f forces float division; for example, h=520 over 26 letters gives 20px
        // rows.
        symbolHeight = h * 1.0f / alphabets.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int x = 0; x < alphabets.length; x++) {
            float left = 0;
            float top = x * symbolHeight;
            float right = getWidth();
            float bottom = top + symbolHeight;
            paint.setStyle(Paint.Style.FILL);
            // Ascent is negative, so subtracting half of (descent + ascent) from the row's
            // vertical middle gives a baseline that centres the glyphs in the row.
            float baseline = bottom - (symbolHeight / 2f) - (paint.descent() + paint.ascent()) / 2;
            int textColor = normalTextColor;
            if (isTouching && x == which) {
                textColor = selectTextColor;
                paint.setColor(selectBgColor);
                canvas.drawRect(left, top, right, bottom, paint);
            }
            paint.setColor(textColor);
            float centerX = (left + right) / 2;
            canvas.drawText(String.valueOf(alphabets[x]), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over the gesture while the finger slides along the
        // bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (onUserTouchListener != null) {
                    onUserTouchListener.onUserTouch(true);
                }
                computePosition(event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                computePosition(event.getY());
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isTouching = false;
                which = -1;
                if (onUserTouchListener != null) {
                    onUserTouchListener.onUserTouch(false);
                }
                invalidate();
                break;
            }
        }
        // Returning true for every action keeps the move, up and cancel events of the gesture
        // coming to this view.
        return true;
    }

    private void computePosition(float y) {
        // Truncation maps y to a row; for example, y=45 with 20px rows gives row 2 (C). A finger
        // dragged above or below the view is clamped to the first or last letter.
        int index = (int) (y / symbolHeight);
        if (index < 0) {
            index = 0;
        } else if (index >= alphabets.length) {
            index = alphabets.length - 1;
        }

        // Staying within the same row during a gesture triggers neither a redraw nor a callback.
        if (isTouching && which == index) {
            return;
        }

        isTouching = true;

        // which is reset to -1 when a gesture ends, so the first row hit by a new touch always
        // notifies the listener.
        if (which != index && onAlphabetChangedListener != null) {
            onAlphabetChangedListener.onAlphabetChanged(alphabets[index]);
        }
        which = index;
        invalidate();
    }

    public void setOnAlphabetChangedListener(OnAlphabetChangedListener onAlphabetChangedListener) {
        this.onAlphabetChangedListener = onAlphabetChangedListener;
    }

    public void setOnUserTouchListener(OnUserTouchListener onUserTouchListener) {
        this.onUserTouchListener = onUserTouchListener;
    }

    public interface OnAlphabetChangedListener {
        void onAlphabetChanged(String letter);
    }

    public interface OnUserTouchListener {
        void onUserTouch(boolean isTouching);
    }

}
