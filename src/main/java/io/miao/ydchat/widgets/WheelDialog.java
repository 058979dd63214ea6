package io.miao.ydchat.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.tools.interfaces.ContentConverter;

/**
 * Bottom dialog with one scrolling wheel of options and a cancel / confirm bar, built in code.
 * Confirm hands the picked index and item to the OnItemClickListener, which decides whether to
 * dismiss.
 * <p>
 * Kotlin callers write {@code WheelDialog.Builder(context).setDataList(list) { ... }}: that form
 * resolves to the static {@link #Builder(Context)} factory, and setDataList then fixes the item
 * type from the list, so no type argument has to be spelled out. {@code
 * WheelDialog.Builder<String>(context)} and Java's {@code new WheelDialog.Builder<>(context)} use
 * the constructor.
 */
public class WheelDialog extends Dialog {

    private WheelDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Full width, content height, anchored to the bottom and sliding in like a keyboard.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(params);
        }
    }

    /**
     * Factory for the Kotlin form without type arguments; the item type is taken from
     * {@link Builder#setDataList}.
     */
    @SuppressWarnings("MethodNameSameAsClassName")
    public static Builder<Object> Builder(Context context) {
        return new Builder<>(context);
    }

    public static class Builder<T> {
        private final Context context;
        private List<?> dataList = new ArrayList<>();
        private ContentConverter<String, ?> converter;
        private int currentItem;
        private OnItemClickListener<T> onItemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The converter gives the label shown for each item; without one toString is used.
         */
        @SuppressWarnings("unchecked")
        public <E> Builder<E> setDataList(List<E> dataList, ContentConverter<String, E> converter) {
            this.dataList = dataList == null ? new ArrayList<E>() : dataList;
            this.converter = converter;
            // Same builder, now typed by the list's items.
            return (Builder<E>) this;
        }

        /**
         * Index selected when the wheel opens; out-of-range values (callers pass -1 for "none")
         * select the first item.
         */
        public Builder<T> setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public Builder<T> setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        @SuppressWarnings("unchecked")
        private String labelOf(Object item) {
            if (converter != null) {
                String label = ((ContentConverter<String, Object>) converter).convert(item);
                return label == null ? "" : label;
            }
            return item == null ? "" : item.toString();
        }

        public WheelDialog build() {
            final WheelDialog dialog = new WheelDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            float radius = dp(12);
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            root.setBackground(background);

            // Top bar: cancel on the left, confirm on the right.
            FrameLayout bar = new FrameLayout(context);
            TextView cancel = barButton("取消", 0xFF999999);
            TextView confirm = barButton("确定", 0xFF333333);
            confirm.setTypeface(Typeface.DEFAULT_BOLD);
            bar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    dp(48), Gravity.START | Gravity.CENTER_VERTICAL));
            bar.addView(confirm, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    dp(48), Gravity.END | Gravity.CENTER_VERTICAL));
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            View divider = new View(context);
            divider.setBackgroundColor(0xFFEEEEEE);
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            final NumberPicker wheel = new NumberPicker(context);
            // The wheel is for picking only; the inner edit text never takes focus.
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int count = dataList.size();
            String[] labels = new String[Math.max(count, 1)];
            labels[0] = "";
            for (int i = 0; i < count; i++) {
                labels[i] = labelOf(dataList.get(i));
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setWrapSelectorWheel(false);
            wheel.setValue(currentItem >= 0 && currentItem < count ? currentItem : 0);
            LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wheelParams.topMargin = dp(8);
            wheelParams.bottomMargin = dp(16);
            root.addView(wheel, wheelParams);

            cancel.setOnClickListener(v -> dialog.dismiss());
            confirm.setOnClickListener(v -> {
                int index = wheel.getValue();
                // Nothing to pick, or nobody to tell: confirm just closes.
                if (count == 0 || onItemClickListener == null) {
                    dialog.dismiss();
                    return;
                }
                @SuppressWarnings("unchecked")
                T item = (T) dataList.get(index);
                onItemClickListener.onItemClick(dialog, index, item);
            });

            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        /**
         * Builds a fresh dialog on every call and shows it.
         */
        public WheelDialog show() {
            WheelDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private TextView barButton(String text, int color) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp(18), 0, dp(18), 0);
            return button;
        }

        private int dp(float value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics()));
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(Dialog dialog, int index, T content);
    }
}
