package org.torletor.core.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Network state.
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * Whether there is an active network connection. When the state cannot be read (no context or
     * no permission) true is returned, so requests are still tried.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected() {
        Context context = AppHelper.context();
        if (context == null) {
            return true;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = manager.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return true;
                    }
                }
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // ACCESS_NETWORK_STATE missing.
            return true;
        }
    }
}
