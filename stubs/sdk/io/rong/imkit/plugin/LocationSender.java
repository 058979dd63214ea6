/* Stand-in for the Rong Cloud IM SDK (not served here): shared code of the location plugins. */
package io.rong.imkit.plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.message.LocationMessage;

import java.util.Locale;

/**
 * Sends the device's last known position as a LocationMessage. Without a location permission it
 * asks for one; without any fix it tells the user.
 */
final class LocationSender {
    private static final int REQUEST_PERMISSION = 0x4C;

    private LocationSender() {
    }

    static void sendCurrentLocation(Fragment fragment, RongExtension extension) {
        Context context = extension.getContext();
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            if (fragment != null && fragment.isAdded()) {
                fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
            }
            Toast.makeText(context, "需要定位权限才能发送位置", Toast.LENGTH_SHORT).show();
            return;
        }
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            Toast.makeText(context, "暂时无法获取当前位置", Toast.LENGTH_SHORT).show();
            return;
        }
        String poi = String.format(Locale.US, "%.5f, %.5f", best.getLatitude(), best.getLongitude());
        // The SDK's location plugins let the user pick a place on a map before sending; this stub
        // skips that and sends the newest last known fix, with its coordinates as the place text.
        extension.sendContent(LocationMessage.obtain(best.getLatitude(), best.getLongitude(), poi), "[位置]");
        extension.collapseExtension();
    }
}
