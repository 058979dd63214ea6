/*
 * Draws a row of page indicators for a ViewPager or ViewPager2: one blurred rectangle or circle
 * per page, plus one focused shape that slides across them. setupWithViewPager or
 * setupWithViewPager2 reads the page count from the adapter, resets state and requests layout.
 * After that, scroll callbacks from either pager reach onPageScrolled, which turns page index and
 * fraction into a pixel offset. onDraw then paints the focused shape at that offset, and the
 * view's size depends only on count, item size and spacing.
 */
package io.miao.ydchat.ui.home.components.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import io.miao.ydchat.R;

import org.torletor.core.tools.DimensionHelper;

public class PagerIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * These values are matched against the integer shape attribute read from XML.
     */
    private static final int SHAPE_RECT = 1;
    private static final int SHAPE_CIRCLE = 2;

    private int count;
    private int position;
    /**
     * Horizontal pixel shift of the focused indicator from the left edge, set by onPageScrolled.
     */
    private float offset;

    private float indicatorWidth = DimensionHelper.dip2px(10);
    private float indicatorHeight = DimensionHelper.dip2px(3);
    /**
     * Set only for circles, where it is half the width.
     */
    private float radius;
    private float distance = DimensionHelper.dip2px(6);
    private int shape = SHAPE_RECT;

    private int indicatorColorFocused;
    private int indicatorColorBlurred;

    private Paint paint;

    private ViewPager viewPager;
    private ViewPager2 viewPager2;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        indicatorColorFocused = ContextCompat.getColor(context, R.color.textColorGolden);
        indicatorColorBlurred = 0x66AAAAAA;

        // The indices passed to the TypedArray getters are positions in the PagerIndicator
        // styleable array, and each getter falls back to the default already held in its field.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
            indicatorWidth = a.getDimension(5, indicatorWidth);
            indicatorHeight = a.getDimension(3, indicatorHeight);
            distance = a.getDimension(2, distance);
            shape = a.getInt(4, shape);
            indicatorColorFocused = a.getColor(1, indicatorColorFocused);
            indicatorColorBlurred = a.getColor(0, indicatorColorBlurred);
            a.recycle();
        }

        // Circles ignore the configured height so each dot fits an indicatorWidth square, while
        // rectangles keep width and height separate.
        if (shape == SHAPE_CIRCLE) {
            indicatorHeight = indicatorWidth;
            radius = indicatorHeight / 2.0f;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        float height = 0;

        // Width covers count items and count - 1 gaps; e.g. three pages of 10dp with 6dp spacing
        // give 30 + 12 = 42dp. Adding 1.0f before truncating keeps a fractional size from being
        // cut short, so with no pages the view measures 1 by 1 pixel.
        if (count > 0) {
            width = indicatorWidth * count + distance * (count - 1);
            height = indicatorHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (width + 1.0f), MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec((int) (height + 1.0f), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page draws nothing, though onMeasure still sizes the view for one item.
        if (count <= 1) {
            return;
        }

        if (shape == SHAPE_RECT) {
            // The save/restore pair undoes the per-item translations, so the focused shape starts
            // from the left edge and is shifted only by offset.
            canvas.save();
            paint.setColor(indicatorColorBlurred);
            for (int i = 0; i < count; ++i) {
                canvas.drawRect(0, 0, indicatorWidth, indicatorHeight, paint);
                canvas.translate(indicatorWidth + distance, 0);
            }

            canvas.restore();
            canvas.translate(offset, 0);
            paint.setColor(indicatorColorFocused);
            canvas.drawRect(0, 0, indicatorWidth, indicatorHeight, paint);
        } else if (shape == SHAPE_CIRCLE) {
            canvas.save();
            paint.setColor(indicatorColorBlurred);
            for (int i = 0; i < count; ++i) {
                canvas.drawCircle(radius, radius, radius, paint);
                canvas.translate(indicatorWidth + distance, 0);
            }

            canvas.restore();
            canvas.translate(offset, 0);
            paint.setColor(indicatorColorFocused);
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // The listener is swapped only when a different pager is passed, so calling again with the
        // same pager just reloads the count, e.g. after its adapter changes.
        if (this.viewPager != viewPager) {
            if (this.viewPager != null) {
                this.viewPager.removeOnPageChangeListener(this);
            }

            this.viewPager = viewPager;
            this.viewPager.addOnPageChangeListener(this);
        }

        // Throws if the pager has no adapter yet, so the adapter must be set before this call.
        PagerAdapter adapter = this.viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("adapter mustn't be null.");
        }

        count = adapter.getCount();
        position = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setupWithViewPager2(ViewPager2 viewPager2) {
        if (this.viewPager2 != viewPager2) {
            if (this.viewPager2 != null) {
                // The registered callback is kept as the ViewPager2's view tag, which is how the
                // previous registration is found and removed when switching pagers; this uses up
                // that pager's tag.
                Object tag = this.viewPager2.getTag();
                if (tag != null) {
                    this.viewPager2.unregisterOnPageChangeCallback((ViewPager2.OnPageChangeCallback) tag);
                }
            }

            this.viewPager2 = viewPager2;
            ViewPager2.OnPageChangeCallback callback = new OnPageChangeCallbackImpl();
            this.viewPager2.setTag(callback);
            this.viewPager2.registerOnPageChangeCallback(callback);
        }

        RecyclerView.Adapter adapter = this.viewPager2.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("adapter mustn't be null.");
        }

        count = adapter.getItemCount();
        position = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offset is the fractional page index times one item step; e.g. halfway from page 1 to
        // page 2 with 10dp items and 6dp gaps gives 1.5 × 16dp = 24dp.
        offset = (position + positionOffset) * (indicatorWidth + distance);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Forwards ViewPager2 callbacks to the ViewPager listener methods above, so both pager kinds
     * share one drawing path.
     */
    private class OnPageChangeCallbackImpl extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageSelected(int position) {
            PagerIndicator.this.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            PagerIndicator.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            PagerIndicator.this.onPageScrollStateChanged(state);
        }
    }
}
