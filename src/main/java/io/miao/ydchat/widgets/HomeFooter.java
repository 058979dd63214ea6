/*
 * A SmartRefreshLayout footer that draws a centred bar which widens with the pull distance and
 * then loops an animation while loading. onMoving maps the pull percent to progress unless an
 * animation is running. onReleased starts the animation, and onDraw then advances progress by 0.03
 * per frame and wraps it to 0. onFinish stops the animation and resets progress, and each step
 * invalidates the view so onDraw repaints.
 */
package io.miao.ydchat.widgets;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class HomeFooter extends View implements RefreshFooter {
    private Paint paint = new Paint();

    private float progress;

    private boolean animating;

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public HomeFooter(Context context) {
        this(context, null);
    }

    public HomeFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        // Asks the kernel not to translate the list content along with this footer.
        kernel.requestDefaultTranslationContentFor(this, false);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (animating) {
            return;
        }
        // Progress is capped at 1, so over-pulling keeps the bar at full width.
        progress = percent > 1? 1f : percent;
        invalidate();
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        animating = true;
        progress = 0f;
        invalidate();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        animating = false;
        progress = 0;
        invalidate();
        // Returns 0 as the finish delay, so the layout can close the footer right away.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return true;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Opacity peaks mid-cycle: progress 0 or 1 gives 0 (transparent white), 0.5 gives 1
        // (opaque white), and 0.25 gives 0.5.
        float inc = 1f - Math.abs(0.5f - progress) * 2;
        paint.setColor((int) argbEvaluator.evaluate(inc, 0x00ffffff, 0xffffffff));
        float width = getWidth();
        float centerX = width / 2;
        // The bar spans centerX ± centerX·progress; for example, progress 0.5 on a 400px-wide view
        // covers 100 to 300.
        float left = centerX - (centerX * progress);
        float right = centerX + (centerX * progress);
        canvas.drawRect(left, 0, right, getHeight(), paint);
        if (animating) {
            // Each frame adds 0.03 and wraps past 1 to 0, so one cycle takes about 34 frames.
            // invalidate() keeps frames coming until onFinish clears the animating flag.
            progress += 0.03f;
            progress = progress > 1? 0f : progress;
            invalidate();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
