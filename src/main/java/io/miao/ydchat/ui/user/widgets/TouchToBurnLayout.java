/*
 * Frame layout that detects a press held for at least 200 ms, then fires a one-time down callback
 * and, on release, a one-time up callback. A down event schedules triggerTouch on a Handler. An up
 * or cancel removes the pending trigger and calls triggerFingerUp, which fires only if the hold
 * completed. After the up callback, the burned flag makes the view consume and ignore all further
 * touches.
 */
package io.miao.ydchat.ui.user.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.torletor.core.tools.LogHelper;

/**
 * 触摸销毁布局
 */
public class TouchToBurnLayout extends FrameLayout {
    /**
     * Hold delay in milliseconds: releasing 150 ms after the press cancels the trigger, so touched
     * stays false and nothing fires.
     */
    private static final int DEVIATION = 200;
    private final Handler handler = new Handler();
    private boolean touched;
    private boolean burned;

    public TouchToBurnLayout(Context context) {
        this(context, null);
    }

    public TouchToBurnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchToBurnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void triggerTouch() {
        if (touched) {
            LogHelper.e("touch event has been triggered.");
            return;
        }
        touched = true;

        LogHelper.e("now dispatch touching event");
        if (fingerDownCallback == null) {
            return;
        }
        fingerDownCallback.onFingerDown();
    }

    private void triggerFingerUp() {
        if (burned) {
            LogHelper.e("object burned");
            return;
        }
        if (!touched) {
            return;
        }
        burned = true;
        LogHelper.e("object is burning");
        if (fingerUpCallback == null) {
            return;
        }
        fingerUpCallback.onFingerUp();
    }

    /**
     * Resets only burned. touched stays true after a completed hold, so after passing false, any
     * later release fires the up callback again without a new 200 ms hold.
     */
    public void setBurned(boolean burned) {
        this.burned = burned;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (burned) {
            return true;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                handler.postDelayed(this::triggerTouch, DEVIATION);
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                handler.removeCallbacksAndMessages(null);
                triggerFingerUp();
            }
            break;
        }
        // Returning true for ACTION_DOWN keeps this view receiving the rest of the gesture; move
        // events fall through unhandled.
        return true;
    }

    private FingerDownCallback fingerDownCallback;
    private FingerUpCallback fingerUpCallback;

    public void setFingerDownCallback(FingerDownCallback fingerDownCallback) {
        this.fingerDownCallback = fingerDownCallback;
    }

    public void setFingerUpCallback(FingerUpCallback fingerUpCallback) {
        this.fingerUpCallback = fingerUpCallback;
    }

    public interface FingerDownCallback {
        void onFingerDown();
    }

    public interface FingerUpCallback {
        void onFingerUp();
    }
}
