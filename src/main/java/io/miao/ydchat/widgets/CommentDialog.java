/*
 * Builds a full-width, bottom-anchored input dialog with one text field and a confirm button. The
 * Builder collects the hint, button text, an allow-empty flag and a confirm listener. build() then
 * inflates the layout, wires the button and brings up the soft keyboard shortly after the dialog
 * shows. The listener receives the EditText and the dialog, so reading the text and dismissing the
 * dialog are left to it.
 */
package io.miao.ydchat.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;

import org.torletor.core.tools.KeyBoardUtils;
import org.torletor.core.tools.ToastHelper;

/**
 * 数据录入弹窗
 */
public class CommentDialog extends Dialog {

    public CommentDialog(@NonNull Context context) {
        super(context);
    }

    public CommentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 0 sets no window animation, so the dialog shows and hides without a
        // transition.
        getWindow().setWindowAnimations(0);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
    }

    /**
     * 按钮点击事件回调接口
     */
    public interface OnButtonClickListener {
        void onConfirm(EditText content, Dialog dialog);
    }

    public static class Builder {
        private Context mContext;
        private String hintText;
        private String buttonText;
        /**
         * When false, confirming with blank or whitespace-only text shows a prompt toast instead
         * of calling the listener.
         */
        private boolean canEmpty;
        /**
         * Points to the field of the most recently built dialog; each build() replaces it.
         */
        EditText content;

        private OnButtonClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(OnButtonClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setHintText(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setCanEmpty(boolean canEmpty) {
            this.canEmpty = canEmpty;
            return this;
        }

        public CommentDialog build() {
            CommentDialog dialog = new CommentDialog(mContext, R.style.CustomDialog);
            @SuppressLint("InflateParams") View dialogView = View.inflate(mContext, R.layout.layout_comment_dialog, null);
            TextView buttonView = dialogView.findViewById(R.id.tv_save);
            EditText content = dialogView.findViewById(R.id.ev_content);
            this.content = content;
            content.setShowSoftInputOnFocus(true);
            // A null or empty hint or button text keeps whatever the layout defines.
            if (!TextUtils.isEmpty(hintText)) {
                content.setHint(hintText);
            }
            if (!TextUtils.isEmpty(buttonText)) {
                buttonView.setText(buttonText);
            }
            // Without a listener the button gets no click handler, so tapping it does nothing.
            if (mListener != null) {
                // The click runs only through FastClickDetector.detect with 200, which decides
                // whether the action goes ahead.
                buttonView.setOnClickListener(v -> FastClickDetector.detect(200, () -> {
                    // trim() makes whitespace-only input count as empty.
                    if (!canEmpty && content.getText().toString().trim().isEmpty()) {
                        ToastHelper.show("请输入");
                        return;
                    }
                    mListener.onConfirm(content, dialog);
                }));
            }
            dialog.setContentView(dialogView);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Focus and keyboard are requested 100 ms after the dialog shows, not
                    // synchronously inside onShow.
                    content.postDelayed(() -> {
                        content.requestFocus();
                        KeyBoardUtils.showKeyboard(content);
                    }, 100);
                }
            });
            return dialog;
        }

        /**
         * Each call builds a new dialog, so calling show() twice opens two dialogs.
         */
        public void show() {
            build().show();
        }

    }
}
