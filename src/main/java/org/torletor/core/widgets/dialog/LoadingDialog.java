/*
 * Builds a modal loading box entirely in code. The private constructor lays out a vertical box
 * with an indeterminate spinner above a label and sets it as the dialog content. It also clears
 * the window's own background so only the rounded box shows over a light dim. Instances come only
 * from Builder.build, and setText later changes or hides the label.
 */
package org.torletor.core.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.torletor.core.tools.DimensionHelper;

/**
 * Modal progress dialog: a dark rounded box with a spinner and a short text ("加载中" by default).
 * Built in code, no resources needed.
 */
public class LoadingDialog extends Dialog {

    /**
     * Kept as a field so setText can reach the label after the constructor has built the layout.
     */
    private final TextView textView;

    private LoadingDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = DimensionHelper.dip2px(18);
        box.setPadding(padding, padding, padding, padding);
        // Keeps the box from narrowing to the 36dp spinner when the label is short or hidden.
        box.setMinimumWidth(DimensionHelper.dip2px(110));
        GradientDrawable background = new GradientDrawable();
        // The CC alpha byte makes the black box partly see-through.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DimensionHelper.dip2px(8));
        box.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = DimensionHelper.dip2px(36);
        box.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setText("加载中");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DimensionHelper.dip2px(10);
        box.addView(textView, textParams);

        // The transparent window background lets the rounded corners show instead of the window's
        // default rectangle, and the 0.2 dim only slightly darkens the screen behind.
        setContentView(box);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
        // Only outside touches are blocked; cancelability itself is left at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Text below the spinner; empty text hides the label.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
        // TextUtils.isEmpty is true for null as well as "", so both collapse the label and the box
        // shrinks to the spinner plus padding.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog build() {
            // Each call makes a new dialog, so callers keep the instance they show in order to
            // dismiss it.
            return new LoadingDialog(context);
        }
    }
}
