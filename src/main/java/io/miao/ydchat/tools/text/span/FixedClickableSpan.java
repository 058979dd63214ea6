/*
 * Clickable span that also installs a click listener on its TextView, so that a tap is reported
 * either as a span click or as a plain TextView click, not both. onClick sets isSpanClicked, and
 * the TextView listener clears that flag instead of reporting, so one tap already handled by the
 * span is swallowed. This relies on the span's onClick running before the TextView listener for
 * the same tap.
 */
package io.miao.ydchat.tools.text.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 能响应textView点击事件的span
 */
public class FixedClickableSpan extends ClickableSpan {
    private TextView textView;
    /**
     * True between a span click and the next TextView click, which consumes it.
     */
    private boolean isSpanClicked;
    private int color;
    private ClickEventCallback clickEventCallback;

    public FixedClickableSpan(TextView textView, int color) {
        this.textView = textView;
        this.color = color;
        initialize();
    }

    private void initialize() {
        // Replaces any listener previously set on this TextView.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSpanClicked) {
                    isSpanClicked = false;
                } else {
                    if (clickEventCallback != null) {
                        clickEventCallback.onTextViewClick();
                    }
                }
            }
        });
    }

    public FixedClickableSpan setClickEventCallback(ClickEventCallback clickEventCallback) {
        this.clickEventCallback = clickEventCallback;
        return this;
    }

    @Override
    public void onClick(@NonNull View widget) {
        isSpanClicked = true;
        if (clickEventCallback != null)
            clickEventCallback.onSpanClick();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Draws in the given color with no underline, in place of ClickableSpan's default link
        // styling.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    public interface ClickEventCallback {
        void onSpanClick();

        void onTextViewClick();
    }
}
