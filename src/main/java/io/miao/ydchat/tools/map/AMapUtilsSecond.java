/*
 * Fetches one device location fix through an AMap location client, stores its coordinates in
 * private preferences and matches its city against ServerAreaManager.allCities. startLocation
 * checks the GPS provider and then the fine-location permission before it starts the client.
 * onLocationChanged destroys the client after the first result and passes a success to
 * handleResult. handleResult saves the coordinates, notifies the raw-location callback and posts
 * either the matched area or a match failure to the UI thread. The client is rebuilt on the next
 * granted start, so one instance can be started again, and the matched area and saved coordinates
 * are static and shared by all instances.
 */
package io.miao.ydchat.tools.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.manager.config.ServerArea;
import io.miao.ydchat.manager.config.ServerAreaManager;
import io.miao.ydchat.manager.config.UserAreaManager;
import io.miao.ydchat.tools.RuntimeRationale;
import io.miao.ydchat.tools.ThreadPool;
import io.miao.ydchat.tools.UIHandler;
import io.miao.ydchat.widgets.QAlertDialog;

import java.util.List;

import org.torletor.core.tools.LogHelper;

public class AMapUtilsSecond implements AMapLocationListener {

    /**
     * Preference keys for the last successful fix; both values are stored as strings.
     */
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    /**
     * Evaluated when the class is first loaded, so QApplication.getContext() must already return a
     * context by then; the same preference file is shared by every instance.
     */
    private static final SharedPreferences preferences = QApplication.getContext().getSharedPreferences("geo_config", Context.MODE_PRIVATE);

    /**
     * Same as the constructor: the client is created at once, before any start call.
     */
    public static AMapUtilsSecond newInstance(Context context) {
        return new AMapUtilsSecond(context);
    }

    public AMapUtilsSecond(Context context) {
        initialize(context);
    }

    /**
     * Set to null after each result in onLocationChanged; that is how later deliveries are ignored
     * and how startLocation knows to build a new one.
     */
    private AMapLocationClient client;

    /**
     * Asks for a fix every 2000 ms until the first result, a fix or an error, stops and destroys
     * the client in onLocationChanged.
     */
    private void initialize(Context context) {
        client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(2000);
        client.setLocationOption(option);
        client.setLocationListener(this);
        client.disableBackgroundLocation(true);
    }

    /**
     * Only the GPS provider is checked. When it is off, a non-cancelable dialog is shown and the
     * method returns without asking for permission. Both dialog buttons report failure, so a
     * caller that sends the user to settings must call startLocation again after they return.
     */
    public void startLocation(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            new QAlertDialog.Builder(activity)
                    .setContent("当前设备定位功能处于关闭状态, 是否去设置打开?")
                    .setCancelable(false)
                    .setNegativeButton(null, dialog -> {
                        dialog.dismiss();
                        if (client != null) {
                            client.stopLocation();
                        }
                        if (onGetLocationFailedCallback != null) {
                            onGetLocationFailedCallback.onGetLocationFailed();
                        }
                        return null;
                    })
                    .setPositiveButton("去设置", dialog -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The settings screen is started in a new task; the failure callback still
                        // fires, since this call will not produce a fix.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        if (onGetLocationFailedCallback != null) {
                            onGetLocationFailedCallback.onGetLocationFailed();
                        }
                        return null;
                    })
                    .show();
            return;
        }
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.ACCESS_FINE_LOCATION)
                .onGranted(data -> {
                    // The client is null after a previous result destroyed it, so a fresh one is
                    // built from the activity before starting.
                    if (client == null) {
                        initialize(activity);
                    }
                    client.startLocation();
                    LogHelper.e("定位授权成功");
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogHelper.e("定位授权失败");
                        // The settings dialog appears only when the user chose never to be asked
                        // again, while the denied callback fires on every denial.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            showSettingDialog(activity, permissions);
                        }
                        if (permissionDeniedCallback != null) {
                            permissionDeniedCallback.onPermissionDenied();
                        }
                    }
                })
                .rationale(new RuntimeRationale())
                .start();
    }

    /**
     * Offers to open this app's system detail page, where the permission can be granted by hand;
     * cancelling only closes the dialog.
     */
    public void showSettingDialog(final Context context, final List<String> permissions) {
        new QAlertDialog.Builder(context)
                .setContent("当前设备定位权限未授权，是否前往授权?")
                .setCancelable(false)
                .setNegativeButton(null, dialog -> {
                    dialog.dismiss();
                    return null;
                })
                .setPositiveButton("授权", dialog -> {
                    dialog.dismiss();
                    toSelfSetting(context);
                    return null;
                })
                .show();
    }

    /**
     * Opens the system detail page for this package. NEW_TASK lets a non-activity context start
     * it, and a null context does nothing.
     */
    public static void toSelfSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the app-details settings action with a package URI; older releases
        // take the other branch, which names the settings component directly and passes the
        // package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            i.setAction(Intent.ACTION_VIEW);
            i.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            i.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(i);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null client means this instance has already taken its one result, so late deliveries
        // are dropped.
        if (location == null || client == null) {
            return;
        }
        // Error code 0 means success. Stopping here makes each start produce at most one result;
        // an error is logged and reported to the failure callback.
        if (location.getErrorCode() == 0) {
            client.stopLocation();
            client.onDestroy();
            client = null;
            //定位成功
            handleResult(location);
        } else {
            //记录错误信息，ErrCode是错误码，errInfo是错误信息
            LogHelper.e("s", "location Error, ErrCode:"
                    + location.getErrorCode() + ", errInfo:"
                    + location.getErrorInfo());
            client.stopLocation();
            client.onDestroy();
            client = null;
            if (onGetLocationFailedCallback != null) {
                onGetLocationFailedCallback.onGetLocationFailed();
            }
        }
    }

    /**
     * Result of the latest city match, shared by all instances; handleResult resets it to null
     * before each match, so a reader may see null while a match is running.
     */
    public static ServerArea currentCityData;

    /**
     * 处理定位结果
     */
    private void handleResult(AMapLocation location) {
        // Coordinates are saved before any callback runs, and apply updates the in-memory values
        // at once, so getCoordinates already returns this fix when callbacks are invoked.
        saveCoordinates(location.getLatitude(), location.getLongitude());
        // Matching runs on the thread pool, and every callback is posted back to the UI thread.
        ThreadPool.get().execute(() -> {
            // The raw-location callback is posted before matching, so it fires whether or not a
            // city matches.
            if (aMapLocationCallback != null) {
                UIHandler.get().post(() -> aMapLocationCallback.onGetLocation(location));
            }
            currentCityData = null;
            // The first area whose name contains the located city wins, and the loop stops there;
            // for example, a located city Hangzhou matches an area named Hangzhou City.
            for (ServerArea cityData : ServerAreaManager.allCities) {
                if (cityData.cityName.contains(location.getCity())) {
                    currentCityData = cityData;
                    break;
                }
            }
            UIHandler.get().post(() -> {
                if (currentCityData == null) {
                    if (matchFailedCallback == null) return;
                    matchFailedCallback.onMatchAreaFailed(location);
                } else {
                    // Only the first match is stored as the user's area; an area saved earlier is
                    // kept.
                    if (!UserAreaManager.hasSavedLocation()) {
                        UserAreaManager.saveUserLocation(currentCityData);
                    }
                    if (onGetLocationCallback == null) return;
                    onGetLocationCallback.onGetLocation(location, currentCityData);
                }
            });
        });
    }

    /**
     * Returns latitude then longitude as saved strings. Both are null until a fix has succeeded; a
     * saved fix at 31.2 and 121.5 gives {"31.2", "121.5"}.
     */
    public static String[] getCoordinates() {
        return new String[] {
                preferences.getString(KEY_LATITUDE, null),
                preferences.getString(KEY_LONGITUDE, null)
        };
    }

    /**
     * apply writes to disk asynchronously, but the in-memory values that getCoordinates reads
     * change immediately.
     */
    private static void saveCoordinates(double latitude, double longitude) {
        preferences.edit()
                .putString(KEY_LATITUDE, String.valueOf(latitude))
                .putString(KEY_LONGITUDE, String.valueOf(longitude))
                .apply();
    }


    /**
     * Receives every successful fix, whether or not it matches an area.
     */
    public interface AMapLocationCallback {
        /**
         * 获取到定位信息的回调
         */
        void onGetLocation(AMapLocation location);
    }

    /**
     * Every callback field is optional and is checked for null before it is invoked, and every
     * setter returns this so calls can be chained.
     */
    private AMapLocationCallback aMapLocationCallback;

    public AMapUtilsSecond setAMapLocationCallback(AMapLocationCallback aMapLocationCallback) {
        this.aMapLocationCallback = aMapLocationCallback;
        return this;
    }

    /**
     * Receives a fix together with the area it matched; it is not called when no area matches.
     */
    public interface onGetLocationCallback {
        /**
         * 获取到定位信息的回调
         */
        void onGetLocation(AMapLocation location, ServerArea area);
    }

    private onGetLocationCallback onGetLocationCallback;

    public AMapUtilsSecond setOnGetLocationCallback(onGetLocationCallback onGetLocationCallback) {
        this.onGetLocationCallback = onGetLocationCallback;
        return this;
    }

    /**
     * Fired when the GPS provider is off (from either dialog button) or when the client reports a
     * nonzero error code.
     */
    public interface OnGetLocationFailedCallback {
        /**
         * 获取定位信息失败时的回调
         */
        void onGetLocationFailed();
    }

    private OnGetLocationFailedCallback onGetLocationFailedCallback;

    public AMapUtilsSecond setOnGetLocationFailedCallback(OnGetLocationFailedCallback onGetLocationFailedCallback) {
        this.onGetLocationFailedCallback = onGetLocationFailedCallback;
        return this;
    }

    /**
     * Fired on the UI thread when a fix succeeds but no area name contains its city.
     */
    public interface MatchFailedCallback {
        /**
         * 匹配结果失败时的回调
         */
        void onMatchAreaFailed(AMapLocation location);
    }

    private MatchFailedCallback matchFailedCallback;

    /**
     * Fired on any denial of fine location, after the settings dialog if the denial is permanent.
     */
    public interface PermissionDeniedCallback {
        void onPermissionDenied();
    }

    private PermissionDeniedCallback permissionDeniedCallback;

    public AMapUtilsSecond setPermissionDeniedCallback(PermissionDeniedCallback permissionDeniedCallback) {
        this.permissionDeniedCallback = permissionDeniedCallback;
        return this;
    }

    public AMapUtilsSecond setMatchFailedCallback(MatchFailedCallback matchFailedCallback) {
        this.matchFailedCallback = matchFailedCallback;
        return this;
    }
}
