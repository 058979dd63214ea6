/*
 * A toggle drawn entirely in code, where the checked flag is the real state and progress is a
 * float from 0 to 1 that onDraw uses to slide the thumb and blend the track colour. Every state
 * change goes through the private setChecked(boolean, boolean), which updates the flag, starts
 * animateTo and then calls the listener. Taps reach it through performClick. When the view is
 * detached or not yet laid out, progress jumps straight to its end value. The flag survives
 * recreation through SavedState.
 */
package io.miao.ydchat.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Toggle switch drawn in code: a rounded track and a round thumb that slides between the two ends.
 * A tap toggles it; the listener is told about every change, with fromUser telling taps apart from
 * setChecked calls.
 */
public class SwitchView extends View {

    private static final int OFF_TRACK_COLOR = 0xFFE5E5E5;
    private static final int THUMB_COLOR = Color.WHITE;
    /**
     * Milliseconds for one animation, whatever the distance: a reversal halfway through still
     * takes the full 200 ms, because each new animator starts from the current progress.
     */
    private static final long ANIMATION_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Read once from the theme at construction and used for the fully-on track.
     */
    private final int onTrackColor;

    private boolean checked;
    /**
     * 0 = thumb at the off end, 1 = thumb at the on end; animated between the two.
     */
    private float progress;
    /**
     * At most one runs at a time: animateTo cancels the old one before starting another, and
     * detaching drops it.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onTrackColor = resolveAccentColor(context);
        // Makes the view clickable without an XML attribute, so taps reach performClick.
        setClickable(true);
    }

    /**
     * A tap toggles the switch before any click listener runs.
     */
    @Override
    public boolean performClick() {
        // This is the only caller that passes fromUser = true.
        setChecked(!checked, true);
        return super.performClick();
    }

    /**
     * The theme's colorAccent, or a green if the theme has none.
     */
    private static int resolveAccentColor(Context context) {
        // A one-attribute array, so index 0 is colorAccent. The finally block recycles the
        // TypedArray even if getColor throws.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return array.getColor(0, 0xFF4CD964);
        } finally {
            array.recycle();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the state without counting as a user action; the listener gets fromUser = false.
     */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    private void setChecked(boolean checked, boolean fromUser) {
        // An unchanged state returns early: no animation restart and no listener call.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // The listener runs after the field is set, so isChecked() inside the callback already
        // returns the new value.
        animateTo(checked ? 1f : 0f);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked, fromUser);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Not on screen yet: jump straight to the end state.
        if (!isAttachedToWindow() || getWidth() == 0) {
            progress = target;
            invalidate();
            return;
        }
        // Starting from the current progress lets a reversal continue from where the thumb is now,
        // instead of jumping to an end.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Snaps to the end state so that, if the view is attached again, it is not drawn frozen
        // mid-animation.
        progress = checked ? 1f : 0f;
    }

    /**
     * resolveSize keeps the default under UNSPECIFIED, honours EXACTLY and limits the default to
     * an AT_MOST bound. At density 2 with no padding the default is 102 x 62 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size 51 x 31 dp, the usual switch proportions.
        int width = resolveSize(dp(51) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dp(31) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Skips drawing when the padding leaves no room.
        if (right <= left || height <= 0) {
            return;
        }
        // With a radius of half the height, the track ends are semicircles. For 102 x 62 px:
        // radius 31, inset max(1, 3.72) = 3.72, thumb radius 27.28, thumb centre moving from x 31
        // to x 71.
        float radius = height / 2f;

        // Track: grey when off, fading to the accent colour when on.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(OFF_TRACK_COLOR, onTrackColor, progress));
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Thumb with a thin shadow-like border.
        float inset = Math.max(1f, height * 0.06f);
        float thumbRadius = radius - inset;
        float minX = left + radius;
        float maxX = right - radius;
        // Linear in progress: at 0.5 the centre in the example above is 51.
        float cx = minX + (maxX - minX) * progress;
        float cy = top + radius;
        paint.setColor(0x22000000);
        // The translucent circle is drawn first and a little lower, so the white thumb covers all
        // of it except a thin lower edge.
        canvas.drawCircle(cx, cy + inset * 0.3f, thumbRadius, paint);
        paint.setColor(THUMB_COLOR);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel is interpolated linearly and truncated by the int cast; fraction 0 gives
        // from exactly and fraction 1 gives to exactly.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.checked = checked;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Restoring is not a change worth reporting.
        checked = saved.checked;
        // Sets progress directly instead of calling animateTo, so nothing animates after
        // recreation.
        progress = checked ? 1f : 0f;
        invalidate();
    }

    /**
     * Stores only the checked flag on top of the superclass state.
     */
    static class SavedState extends BaseSavedState {
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Must read in the same order writeToParcel writes: superclass state first, then one
            // int.
            checked = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(checked ? 1 : 0);
        }

        /**
         * The framework uses this creator to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnCheckedChangeListener {
        /**
         * fromUser is true only for taps; it is false for setChecked calls.
         */
        void onCheckedChanged(SwitchView view, boolean isChecked, boolean fromUser);
    }
}
