package org.torletor.core.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Transparent modal dialog without dimming: nothing is visible, but while it shows, touches do
 * not reach the screen below (used around short requests). Back still closes it.
 */
public class InvisibleLoadingDialog extends Dialog {

    private InvisibleLoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new View(context));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Touches outside the (empty) window are consumed instead of closing it.
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public InvisibleLoadingDialog build() {
            return new InvisibleLoadingDialog(context);
        }
    }
}
