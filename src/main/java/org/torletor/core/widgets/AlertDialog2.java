/*
 * Builds a confirmation dialog entirely in code. Builder collects a message, button text and
 * listener, and show() builds the dialog from them and displays it. The constructor lays out a
 * rounded white vertical panel holding the padded, centred message, a divider and a 48dp positive
 * button, then sets the window to 80% of the screen width. Builder fields are read only while the
 * constructor runs, so later builder calls do not change a dialog already built.
 */
package org.torletor.core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.torletor.core.tools.DimensionHelper;
import org.torletor.core.tools.ScreenHelper;

/**
 * Simple confirmation dialog built in code: a message and a positive button. The dialog can also
 * be closed with back or a tap outside, which counts as declining.
 */
public class AlertDialog2 extends Dialog {

    private AlertDialog2(@NonNull Context context, Builder builder) {
        super(context);
        // The title feature must be requested before setContentView, or the window throws; this
        // removes the default title area.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DimensionHelper.dip2px(10));
        root.setBackground(background);

        int padding = DimensionHelper.dip2px(20);
        TextView message = new TextView(context);
        message.setText(builder.message);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(Color.parseColor("#FF555555"));
        message.setGravity(Gravity.CENTER);
        message.setLineSpacing(0, 1.2f);
        message.setPadding(padding, padding, padding, padding);
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        // The height of 1 is in pixels, not dp, so the divider stays one pixel thick on every
        // density.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView positive = new TextView(context);
        positive.setText(builder.positiveText != null ? builder.positiveText : "确定");
        positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        positive.setTextColor(Color.parseColor("#FFFB8220"));
        positive.setGravity(Gravity.CENTER);
        // Held in a final local for the click lambda. With a listener, the dialog stays open until
        // the listener dismisses it.
        final OnClickListener listener = builder.positiveListener;
        positive.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(AlertDialog2.this);
            } else {
                dismiss();
            }
        });
        root.addView(positive, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionHelper.dip2px(48)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a 1080 px wide display gives 864 px; the cast drops any fraction.
            params.width = (int) (ScreenHelper.getScreenWidth(context) * 0.8f);
            window.setAttributes(params);
        }
        // A tap outside cancels the dialog without calling the positive listener.
        setCanceledOnTouchOutside(true);
    }

    public interface OnClickListener {
        void onClick(AlertDialog2 alertDialog2);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private String positiveText;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The listener decides whether the dialog closes (it calls dismiss on the dialog); without
         * a listener the button just closes it.
         */
        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Builds and displays in one step; the returned dialog lets the caller dismiss it later.
         */
        public AlertDialog2 show() {
            AlertDialog2 dialog = new AlertDialog2(context, this);
            dialog.show();
            return dialog;
        }
    }
}
