// Stand-in for Alibaba RPVerify (not served here): real-person verification SDK. Only init is
// used by the app, and it has nothing to prepare.
package com.alibaba.security.realidentity;

import android.content.Context;

public final class RPVerify {

    private RPVerify() {
    }

    /** Upstream prepares the verification service; nothing is needed here. */
    public static void init(Context context) {
    }
}
