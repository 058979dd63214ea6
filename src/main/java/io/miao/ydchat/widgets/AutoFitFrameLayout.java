/*
 * Pads the layout's top for the status bar through StatusBarHelper the first time it is attached
 * to a window.
 */
package io.miao.ydchat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.torletor.core.tools.StatusBarHelper;

public class AutoFitFrameLayout extends FrameLayout {

    public AutoFitFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AutoFitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean hasFitStatusBar;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag makes detach and reattach cycles skip the helper, so the padding step runs once
        // per view instance.
        if (!hasFitStatusBar) {
            hasFitStatusBar = true;
            StatusBarHelper.setPaddingTop(this);
        }
    }
}
