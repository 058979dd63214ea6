/*
 * Reads app-wide values through the application context that WaveApplication supplies.
 * getVersionCode asks the PackageManager for this package's info and reads the version field that
 * suits the running API level, returning 0 when no context or info is available.
 */
package org.torletor.core.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.torletor.core.base.WaveApplication;

/**
 * Application-wide information.
 */
public final class AppHelper {

    private AppHelper() {
    }

    /**
     * The application context (see {@link WaveApplication}).
     */
    public static Context context() {
        return WaveApplication.getAppContext();
    }

    /**
     * versionCode of the installed app, or 0 when it cannot be read.
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getLongVersionCode packs versionCodeMajor into the upper 32 bits, so the int cast
            // keeps only the lower 32 bits, which hold the plain versionCode.
            return (int) info.getLongVersionCode();
        }
        return getLegacyVersionCode(info);
    }

    @SuppressWarnings("deprecation")
    private static int getLegacyVersionCode(PackageInfo info) {
        return info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Logged and mapped to null so that getVersionCode falls back to 0.
            LogHelper.e("AppHelper", "package info not found: " + e.getMessage());
            return null;
        }
    }
}
