/*
 * Builds a non-cancelable dialog showing an activity's cover poster; tapping the poster dismisses
 * it and opens the activity url, while the close button only dismisses. Builder.setH5Activity must
 * run before build or show, because build reads the activity's fields.
 */
package io.miao.ydchat.ui.plugin.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.GeneralWebViewActivity;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.ui.plugin.beans.H5Activity;

public class H5ActivityDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.build.
     */
    private H5ActivityDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private H5Activity activity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setH5Activity(H5Activity activity) {
            this.activity = activity;
            return this;
        }

        public H5ActivityDialog build() {
            final H5ActivityDialog dialog = new H5ActivityDialog(context, R.style.CustomDialog);
            // With setCancelable(false) the back key and outside taps do not close the dialog;
            // only the poster and close button do.
            dialog.setCancelable(false);

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_h5_activity, null);
            ImageView poster = view.findViewById(R.id.ivPoster);
            QImageLoader.loadStandard(poster, activity.coverUrl);
            poster.setOnClickListener(v -> {
                // Dismisses first, so the dialog is not left open behind the web page it starts.
                dialog.dismiss();
                GeneralWebViewActivity.start(v.getContext(), activity.url);
            });
            view.findViewById(R.id.ivClose)
                    .setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(view);
            return dialog;
        }

        public void show() {
            // Each call builds and shows a new dialog.
            build().show();
        }
    }

}
