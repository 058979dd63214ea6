// Stand-in for XXPermissions (not served here): runtime permission requests. request() reports
// onGranted(all = true) when the activity already holds every permission. Otherwise it asks
// Android for the missing ones (ActivityCompat.requestPermissions) and reports at once: onGranted
// for those already held (all = false) and onDenied for the rest; the user's answer only counts on
// the next request. "never" is true for a permission already asked for in this process for which
// Android shows no rationale any more (the user chose "don't ask again").
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {

    /** Request code passed to ActivityCompat.requestPermissions. */
    public static final int REQUEST_CODE = 1025;

    private static final Set<String> askedBefore = Collections.synchronizedSet(new HashSet<>());

    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) Collections.addAll(this.permissions, permissions);
        return this;
    }

    /** Groups such as AndPermission's Permission.Group.CAMERA. */
    public XXPermissions permission(String[]... groups) {
        if (groups != null) {
            for (String[] group : groups) permission(group);
        }
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        if (permissions != null) this.permissions.addAll(permissions);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) granted.add(permission);
            else denied.add(permission);
        }
        if (denied.isEmpty()) {
            if (callback != null) callback.onGranted(granted, true);
            return;
        }
        boolean never = false;
        for (String permission : denied) {
            if (askedBefore.contains(permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                never = true;
            }
        }
        askedBefore.addAll(denied);
        if (!never) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
        if (callback == null) return;
        if (!granted.isEmpty()) callback.onGranted(granted, false);
        callback.onDenied(denied, never);
    }

    public static boolean isGranted(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings, where permissions can be switched on. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
