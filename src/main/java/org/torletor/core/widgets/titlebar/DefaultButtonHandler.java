package org.torletor.core.widgets.titlebar;

import android.app.Activity;
import android.view.View;

/**
 * Left button goes back in the given activity; the right button does nothing unless overridden.
 */
public class DefaultButtonHandler implements ButtonHandler {

    private final Activity activity;

    public DefaultButtonHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View view) {
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onRightClick(View view) {
    }
}
