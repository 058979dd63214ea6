// Stand-in for the Baidu conversion SDK (not served here): ad attribution. Events and permission
// results are accepted and dropped; nothing is recorded or sent.
package com.baidu.mobads.action;

import android.util.Log;

import org.json.JSONObject;

public final class BaiduAction {

    private static final String TAG = "BaiduAction";

    private BaiduAction() {
    }

    /**
     * Reports a conversion event such as "REGISTER". The stand-in only logs the event name.
     */
    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "logAction " + action + " (not sent)");
    }

    /**
     * Upstream reads the device id once READ_PHONE_STATE is granted; the stand-in ignores it.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
