/*
 * Supplies one shared Handler bound to the main looper, so work posted to it runs on the UI
 * thread.
 */
package io.miao.ydchat.tools;

import android.os.Handler;
import android.os.Looper;

public class UIHandler extends Handler {
    private static final UIHandler uiHandler = new UIHandler();

    private UIHandler() {
        super(Looper.getMainLooper());
    }

    public static UIHandler get() {
        return uiHandler;
    }
}
