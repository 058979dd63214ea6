// Stand-in for CJT CameraLibrary (not served here): device description for camera quirks.
package com.cjt2325.cameralibrary.util;

import android.os.Build;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** Manufacturer and model, e.g. "Google Pixel 7". */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
