package org.torletor.core.widgets.bottomdialog;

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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.torletor.core.tools.DimensionHelper;
import org.torletor.core.tools.interfaces.ContentConverter;

/**
 * Menu sheet at the bottom of the screen: one row per item plus a "取消" row. Tapping an item
 * closes the sheet and reports the item and its position. Built in code.
 *
 * <pre>
 * new BottomMenuDialog.Builder&lt;String&gt;(context)
 *         .setDataList(items, MenuBean::new)
 *         .setOnItemClickListener((item, position) -&gt; ...)
 *         .show();
 * </pre>
 */
public class BottomMenuDialog extends Dialog {

    private BottomMenuDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builder without type argument, for Kotlin's {@code BottomMenuDialog.Builder(context)} (Kotlin
     * cannot infer the type argument of a constructor call from the calls chained on it; it picks
     * this function instead). The item type is then fixed by {@link Builder#setDataList}.
     */
    @SuppressWarnings("MethodNameSameAsClassName")
    public static Builder<Object> Builder(Context context) {
        return new Builder<>(context);
    }

    private <T> void setup(final Builder<T> builder) {
        Context context = getContext();
        int rowHeight = DimensionHelper.dip2px(52);
        int radius = DimensionHelper.dip2px(12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        root.setBackground(background);

        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builder.dataList.size(); i++) {
            final int position = i;
            final T item = builder.dataList.get(i);
            MenuBean bean = builder.converter != null ? builder.converter.convert(item) : new MenuBean(String.valueOf(item));
            if (i > 0) {
                items.addView(divider(context, 1));
            }
            TextView row = row(context, bean == null ? "" : bean.getText(), Color.parseColor("#FF333333"));
            row.setOnClickListener(v -> {
                dismiss();
                if (builder.onItemClickListener != null) {
                    builder.onItemClickListener.onItemClick(item, position);
                }
            });
            items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(items);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        root.addView(divider(context, DimensionHelper.dip2px(8)));
        TextView cancel = row(context, "取消", Color.parseColor("#FF999999"));
        cancel.setOnClickListener(v -> cancel());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
    }

    private static TextView row(Context context, CharSequence text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private static View divider(Context context, int height) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return divider;
    }

    /**
     * @param <T> item type
     */
    public static class Builder<T> {
        private final Context context;
        private List<T> dataList = new ArrayList<>();
        private ContentConverter<MenuBean, ? super T> converter;
        private OnItemClickListener<? super T> onItemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Items and how each one is shown. The item type may be narrowed here (e.g. a builder
         * created as {@code new Builder<>(context)} in Java, i.e. of Object, becomes one of
         * String), so the click listener set afterwards receives the items' own type.
         */
        @SuppressWarnings("unchecked")
        public <D extends T> Builder<D> setDataList(List<D> dataList, ContentConverter<MenuBean, ? super D> converter) {
            Builder<D> self = (Builder<D>) this;
            self.dataList = dataList == null ? new ArrayList<D>() : new ArrayList<D>(dataList);
            self.converter = converter;
            return self;
        }

        public Builder<T> setOnItemClickListener(OnItemClickListener<? super T> listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public BottomMenuDialog build() {
            BottomMenuDialog dialog = new BottomMenuDialog(context);
            dialog.setup(this);
            return dialog;
        }

        public BottomMenuDialog show() {
            BottomMenuDialog dialog = build();
            dialog.show();
            return dialog;
        }

        public interface OnItemClickListener<T> {
            void onItemClick(T item, int position);
        }
    }
}
