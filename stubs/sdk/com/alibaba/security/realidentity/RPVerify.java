// Stand-in for Alibaba RPVerify (not served here): real-person verification SDK. Only init is
// used by the app; it keeps the application context.
package com.alibaba.security.realidentity;

import android.content.Context;

public final class RPVerify {

    private static Context appContext;

    private RPVerify() {
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * True once init has been called with a context.
     */
    public static boolean isInitialized() {
        return appContext != null;
    }
}
