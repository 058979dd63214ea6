/*
 * Builds a centered dialog that asks the user to confirm a gender choice before it is applied. The
 * nested Builder collects the gender flag and a confirm callback, then build() inflates the
 * layout, fills in the title and wires the two buttons. Call show() for a one-step display, or
 * build() to keep the dialog reference.
 */
package io.miao.ydchat.ui.account.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.interfaces.Callback1;

/**
 * The constructor is private, so instances come only from Builder.build().
 */
public class ConfirmGenderDialog extends Dialog {

    private ConfirmGenderDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog_BottomIn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set to wrap its content width and sit in the middle of the screen.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
    }

    public static final class Builder {

        private final Context context;
        private boolean isMan;
        private Callback1<ConfirmGenderDialog> callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMan(boolean man) {
            isMan = man;
            return this;
        }

        public Builder setCallback(Callback1<ConfirmGenderDialog> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * A new dialog and view tree are made on every call, so each build() call returns an
         * independent dialog.
         */
        public ConfirmGenderDialog build() {
            ConfirmGenderDialog dialog = new ConfirmGenderDialog(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_gender, null);
            dialog.setContentView(contentView);
            ((TextView) contentView.findViewById(R.id.title)).setText(isMan ? "当前性别选择为男性" : "当前性别选择为女性");
            // Cancel dismisses the dialog, with the click passed through FastClickDetector.detect.
            contentView.findViewById(R.id.cancel_view).setOnClickListener(v -> FastClickDetector.detect(dialog::dismiss));
            // Confirm does not dismiss the dialog itself. The callback receives the dialog so it
            // can close it. With no callback set, confirm does nothing and the dialog stays open.
            contentView.findViewById(R.id.confirm_view).setOnClickListener(v -> FastClickDetector.detect(() -> {
                if (callback == null) return;
                callback.callback(dialog);
            }));
            return dialog;
        }

        public void show() {
            build().show();
        }
    }

}
