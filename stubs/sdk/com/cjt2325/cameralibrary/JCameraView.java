// Stand-in for CJT CameraLibrary (not served here): camera view that takes photos or records
// short videos. There is no camera behind it here: it shows the tip and the two side buttons, and
// when resumed it reports ErrorListener.onError() once (as the library does when the camera
// cannot be opened).
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    private final TextView tipView;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;
    private boolean errorReported;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setText("相机不可用");
        addView(tipView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int pad = dp(24);
        TextView left = new TextView(context);
        left.setText("返回");
        left.setTextColor(Color.WHITE);
        left.setPadding(pad, pad, pad, pad);
        left.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        addView(left, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        TextView right = new TextView(context);
        right.setText("更多");
        right.setTextColor(Color.WHITE);
        right.setPadding(pad, pad, pad, pad);
        right.setOnClickListener(v -> {
            if (rightClickListener != null) rightClickListener.onClick();
        });
        addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** Folder for recorded videos. */
    public void setSaveVideoPath(String path) {
    }

    /** Photos, videos or both; nothing records here. */
    public void setFeatures(int state) {
    }

    /** Hint shown over the preview, e.g. "长按录制视频". */
    public void setTip(String tip) {
        tipView.setText(tip == null ? "" : tip + "\n(相机不可用)");
    }

    /** Recording bit rate. */
    public void setMediaQuality(int quality) {
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    /** No photo or video is ever taken, so the listener is never called. */
    public void setJCameraLisenter(JCameraListener listener) {
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * Would open the camera. None can be opened here, so the error listener hears about it (once,
     * after this call returns).
     */
    public void onResume() {
        if (errorReported) return;
        errorReported = true;
        post(() -> {
            if (errorListener != null) errorListener.onError();
        });
    }

    /** Would release the camera; nothing is held here. */
    public void onPause() {
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
