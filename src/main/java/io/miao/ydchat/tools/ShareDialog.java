/*
 * Builds a bottom-sheet share dialog entirely in code. Builder collects the context, an optional
 * title and a callback, and build() only creates the dialog; the caller still has to show it. On
 * creation the view tree is built and the window is pinned to the bottom at full width. Tapping a
 * platform dismisses the dialog and then passes it and the chosen platform to the callback. The
 * cancel row or a tap outside only dismisses. The platforms are always WECHAT then WECHAT_MOMENTS.
 */
package io.miao.ydchat.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet listing the share targets (微信, 朋友圈) and a cancel row; built in code.
 */
public class ShareDialog extends Dialog {

    private final Builder builder;

    private ShareDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this has to stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContent());
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded top corners of the content show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float radius = dp(12);
        // Radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left, so only the
        // top two corners are rounded.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        root.setBackground(background);
        root.setPadding(0, dp(8), 0, 0);

        // The title row is added only for a non-empty title, so a null or empty title leaves no
        // gap.
        if (builder.title != null && !builder.title.isEmpty()) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextColor(0xFF999999);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, dp(8), 0, dp(8));
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout platforms = new LinearLayout(context);
        platforms.setOrientation(LinearLayout.HORIZONTAL);
        platforms.setPadding(dp(16), dp(8), dp(16), dp(16));
        // Each platform gets equal weight, so with the two fixed targets each takes half the row.
        for (Builder.SharePlatform platform : builder.platforms) {
            TextView item = new TextView(context);
            item.setText(platform.title);
            item.setTextColor(0xFF222222);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(14), 0, dp(14));
            // Dismissing first keeps the callback's promise that the dialog is already closed when
            // it runs.
            item.setOnClickListener(v -> {
                dismiss();
                if (builder.callback != null) {
                    builder.callback.onShareClick(ShareDialog.this, platform);
                }
            });
            // A width of 0 with weight 1 lets the weights alone split the width.
            platforms.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(platforms, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(0xFFF2F2F2);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6)));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(0xFF666666);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(14), 0, dp(14));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Converts dp to pixels and truncates, e.g. 6dp at density 2.75 is 16.5 and becomes 16.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public static class Builder {

        /**
         * A share target; {@link #title} is what the list shows and what the callback compares.
         */
        public static class SharePlatform {
            /**
             * Shared constants; the callback can compare by identity or by title.
             */
            public static final SharePlatform WECHAT = new SharePlatform("微信");
            public static final SharePlatform WECHAT_MOMENTS = new SharePlatform("朋友圈");

            public final String title;

            public SharePlatform(String title) {
                this.title = title;
            }
        }

        public interface ShareCallback {
            /**
             * The dialog is already dismissed when this runs.
             */
            void onShareClick(Dialog dialog, SharePlatform platform);
        }

        private final Context context;
        private String title;
        private ShareCallback callback;
        /**
         * A fixed-size list and no setter, so the dialog always offers exactly these two targets.
         */
        private final List<SharePlatform> platforms = Arrays.asList(SharePlatform.WECHAT, SharePlatform.WECHAT_MOMENTS);

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCallback(ShareCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Only creates the dialog; the caller shows it, and onCreate builds the content then.
         */
        public ShareDialog build() {
            return new ShareDialog(this);
        }
    }
}
