/*
 * Obtains a device location fix through the AMap client and resolves it to a known service area.
 * startLocation checks that GPS is enabled and asks for fine-location permission, then starts the
 * client, or instead builds a fix from system properties when ydchat.city is set.
 * onLocationChanged stops and destroys the client on its first result. handleResult saves the
 * coordinates to the geo_config preferences, matches the city against ServerAreaManager.allCities
 * on a worker thread and posts the outcome to the callbacks through UIHandler. The matched area is
 * kept in a static field shared by all instances, and callbacks are registered through the chained
 * setters.
 */
package io.miao.ydchat.tools.map.amap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.permission.runtime.Permission;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.R;
import io.miao.ydchat.manager.config.ServerArea;
import io.miao.ydchat.manager.config.ServerAreaManager;
import io.miao.ydchat.manager.config.UserAreaManager;
import io.miao.ydchat.tools.ThreadPool;
import io.miao.ydchat.tools.UIHandler;
import io.miao.ydchat.widgets.QAlertDialog;

import java.util.List;

import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ToastHelper;

/**
 * 获取高德地图位置或坐标点
 */
public class AMapGaoDeUtils implements AMapLocationListener {

  /**
   * Created in initialize, then stopped and destroyed by onLocationChanged after its first result.
   */
  private AMapLocationClient client;

  /**
   * Set by handleResult to the first area whose cityName contains the reported city, or null when
   * none does; being static, it holds the last match made by any instance.
   */
  public static ServerArea currentCityData;

  private onGetLocationCallback onGetLocationCallback;

  private AMapLocationCallback aMapLocationCallback;

  private MatchFailedCallback matchFailedCallback;

  private OnGetLocationFailedCallback onGetLocationFailedCallback;

  public static AMapGaoDeUtils newInstance (Context context) {
    return new AMapGaoDeUtils(context);
  }

  public AMapGaoDeUtils (Context context) {
    this.initialize(context);
  }

  private void initialize(Context context) {
    this.client = new AMapLocationClient(context);
    AMapLocationClientOption option = new AMapLocationClientOption();
    // Repeats every 2000 ms; in practice the repeat ends because onLocationChanged stops the
    // client on its first callback.
    option.setInterval(2000);
    this.client.setLocationOption(option);
    // Registers this object, so client fixes arrive in onLocationChanged.
    this.client.setLocationListener(this);
    this.client.disableBackgroundLocation(true);
  }

  /**
   * tipNeeded is unboxed at the branch below, so passing null throws NullPointerException when GPS
   * is off. Only the GPS provider is checked; with it off, either a dialog is shown or the failure
   * callback fires at once.
   */
  public void startLocation(Activity activity, Boolean tipNeeded) {
    LocationManager locationManager =
      (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    // 判断定位功能是否打开
    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      XXPermissions.with(activity)
        .permission(Permission.ACCESS_FINE_LOCATION)
        .request(new OnPermissionCallback() {
          @Override
          public void onGranted(List<String> permissions, boolean all) {
            if(all) {
              // A fix built from system properties takes precedence; the AMap client starts only
              // when standInLocation returns false.
              if(!standInLocation()) client.startLocation();
            } else {
              // all is false when only part of the request was granted, and that is handled like a
              // denial.
              ToastHelper.show("请授予定位权限");
              if(permissionDeniedCallback != null) {
                permissionDeniedCallback.onPermissionDenied();
              }
            }
          }

          @Override
          public void onDenied(List<String> permissions, boolean never) {
            // never means the user chose not to be asked again, so the app's permission page is
            // opened; the denied callback fires in both cases.
            if(never) {
              ToastHelper.show("请授予定位权限");
              XXPermissions.startPermissionActivity(activity, permissions);
            }
            if(permissionDeniedCallback != null) {
              permissionDeniedCallback.onPermissionDenied();
            }
          }
        });
    } else {
      if(tipNeeded) {
        // 提示用户打开定位功能
        new QAlertDialog.Builder(activity)
          .setContent("当前设备定位功能处于关闭状态, 是否去设置打开?")
          .setCancelable(false)
          .setNegativeButton(null, dialog -> {
            dialog.dismiss();
            // Cancelling stops the client and reports failure without requesting a fix.
            this.client.stopLocation();
            if(onGetLocationFailedCallback != null) {
              onGetLocationFailedCallback.onGetLocationFailed();
            }
            return null;
          })
          .setPositiveButton("去设置", dialog -> {
            dialog.dismiss();
            // 打开定位设置中心
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(locationIntent);
            // Failure is reported even though the user is sent to settings, because no fix is
            // started here; getting one after location is turned on takes another startLocation
            // call.
            if(onGetLocationFailedCallback != null) {
              onGetLocationFailedCallback.onGetLocationFailed();
            }
            return null;
          })
          .show();
      } else {
        this.client.stopLocation();
        if(onGetLocationFailedCallback != null) {
          onGetLocationFailedCallback.onGetLocationFailed();
        }
      }
    }
  }

  /**
   * 输出对话框 权限申请被拒绝的时候, 提示用户手动打开相应的权限
   */
  public void showSettingDialog(Context context, List<String> permissions) {
    context.getString(R.string.message_permission_always_failed,
      TextUtils.join("\n", Permission.transformText(context, permissions)));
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
   * 打开应用详情页
   * @param context Context
   */
  public static void toSelfSetting(Context context) {
    // A null context is ignored instead of throwing.
    if(context == null) {
      return;
    }
    Intent intent = new Intent();
    // Needed because the context may not be an Activity, and starting an activity from such a
    // context requires a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // From API 9 the application-details action with a package: URI opens this app's settings
    // page; older releases target the settings app's details screen by class name.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      Uri uri = Uri.fromParts("package", context.getPackageName(), null);
      intent.setData(uri);
    } else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
      intent.setAction(Intent.ACTION_VIEW);
      intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
      intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
    }
    context.startActivity(intent);
  }

  @Override
  public void onLocationChanged(AMapLocation amapLocation) {
    if(amapLocation == null) {
      // 定位失败
      return;
    }
    // A code of 0 means success. Either way the client is stopped and destroyed first so the
    // 2-second repeat does not go on; a failed fix is reported to the failure callback.
    if(amapLocation.getErrorCode() == 0) {
      // 定位成功
      this.client.stopLocation();
      this.client.onDestroy();
      handleResult(amapLocation);
    } else {
      // 定位失败
      LogHelper.e("s", "location Error, ErrCode:"
        + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
      this.client.stopLocation();
      this.client.onDestroy();
      if(onGetLocationFailedCallback != null) {
        onGetLocationFailedCallback.onGetLocationFailed();
      }
    }
  }

  /**
   * Stand-in for the AMap location service, which cannot work here: the system properties
   * ydchat.city, ydchat.latitude and ydchat.longitude give the device's fix. False when unset.
   */
  private boolean standInLocation() {
    // Returns false without touching the client when ydchat.city is unset. Latitude and longitude
    // default to 0, so with only the city set the fix is at 0.0, 0.0; a malformed value throws
    // NumberFormatException from parseDouble. The built fix goes through onLocationChanged, the
    // same path a client fix takes.
    String city = System.getProperty("ydchat.city");
    if(city == null) return false;
    AMapLocation location = new AMapLocation("stand-in");
    location.setCity(city);
    location.setLatitude(Double.parseDouble(System.getProperty("ydchat.latitude", "0")));
    location.setLongitude(Double.parseDouble(System.getProperty("ydchat.longitude", "0")));
    onLocationChanged(location);
    return true;
  }

  /**
   * Coordinates are saved first, on the thread that delivered the fix, so getCoordinates reflects
   * it even when no area matches. Matching runs on ThreadPool, and every callback is posted back
   * through UIHandler.
   */
  private void handleResult(AMapLocation amapLocation) {
    // 将当前位置坐标保存
    saveCoordinates(amapLocation.getLatitude(), amapLocation.getLongitude());
    ThreadPool.get().execute(() -> {
      // 首先将结果向外 传递回去
      if(aMapLocationCallback != null) {
        // Posted before the area search starts, so this callback fires whether or not a city
        // matches.
        UIHandler.get().post(() -> aMapLocationCallback.onGetLocation(amapLocation));
      }
      // 地址数据本地匹配
      AMapGaoDeUtils.currentCityData = null;
      // Linear search in list order; the first area whose cityName contains the reported city
      // wins, so a longer cityName that includes that text also counts as a match.
      for(ServerArea area : ServerAreaManager.allCities) {
        if(area.cityName.contains(amapLocation.getCity())) {
          // This static field is shared by all instances. It is cleared before each match, so the
          // null branch below runs whenever the reported city is not found.
          AMapGaoDeUtils.currentCityData = area;
          break;
        }
      }
      // 这里将回调的部分完成转接 将成功的获取与无效的获取进行分离
      UIHandler.get().post(() -> {
        // currentCityData is read when this posted block runs, not captured when the search
        // finished.
        if(currentCityData == null) {
          // 未匹配到城市数据
          if(matchFailedCallback != null) {
            matchFailedCallback.onMatchAreaFailed(amapLocation);
          }
        } else {
          // 匹配到城市数据
          if(!UserAreaManager.hasSavedLocation()) {
            // 未保存数据 进行保存
            UserAreaManager.saveUserLocation(AMapGaoDeUtils.currentCityData);
          }
          // The area has been saved only if UserAreaManager had no saved location yet; this
          // callback receives the match either way.
          if(onGetLocationCallback != null) {
            onGetLocationCallback.onGetLocation(amapLocation, AMapGaoDeUtils.currentCityData);
          }
        }
      });
    });
  }

  private PermissionDeniedCallback permissionDeniedCallback;

  /**
   * Created when the class is initialized, from the application context, so
   * QApplication.getContext() must be ready before this class is first used; all instances share
   * it.
   */
  private static final SharedPreferences preferences =
    QApplication.getContext().getSharedPreferences("geo_config", Context.MODE_PRIVATE);

  private static final String KEY_LATITUDE = "latitude";

  private static final String KEY_LONGITUDE = "longitude";

  /**
   * 获取保存的坐标点信息
   * @return 经纬度文本数组
   */
  public static String[] getCoordinates() {
    // Each entry is null until a successful fix has been saved; values are decimal strings from
    // String.valueOf, e.g. a latitude of 31.5 is stored as "31.5".
    String latitude = preferences.getString(KEY_LATITUDE, null);
    String longitude = preferences.getString(KEY_LONGITUDE, null);
    return new String[]{ latitude, longitude };
  }

  /**
   * 保存当前获取得到的坐标点信息
   */
  private static void saveCoordinates(double latitude, double longitude) {
    // apply updates the in-memory preferences at once and writes to disk in the background, so
    // getCoordinates sees the new values immediately.
    preferences.edit()
      .putString(KEY_LATITUDE, String.valueOf(latitude))
      .putString(KEY_LONGITUDE, String.valueOf(longitude))
      .apply();
  }

  /**
   * Setters return this for chaining; each field is read only when its event fires, so a callback
   * set after startLocation still takes effect if set before the result arrives.
   */
  public AMapGaoDeUtils setAMapLocationCallback(AMapLocationCallback aMapLocationCallback) {
    this.aMapLocationCallback = aMapLocationCallback;
    return this;
  }

  public AMapGaoDeUtils setOnGetLocationCallback(onGetLocationCallback onGetLocationCallback) {
    this.onGetLocationCallback = onGetLocationCallback;
    return this;
  }

  public AMapGaoDeUtils setOnGetLocationFailedCallback(OnGetLocationFailedCallback onGetLocationFailedCallback) {
    this.onGetLocationFailedCallback = onGetLocationFailedCallback;
    return this;
  }

  public AMapGaoDeUtils setMatchFailedCallback(MatchFailedCallback matchFailedCallback) {
    this.matchFailedCallback = matchFailedCallback;
    return this;
  }

  public AMapGaoDeUtils setPermissionDeniedCallback(PermissionDeniedCallback permissionDeniedCallback) {
    this.permissionDeniedCallback = permissionDeniedCallback;
    return this;
  }

  /**
   * Receives every successful fix, matched or not, posted through UIHandler.
   */
  public interface AMapLocationCallback {

    void onGetLocation(AMapLocation aMapLocation);
  }

  /**
   * 定位权限请求被拒绝
   */
  public interface PermissionDeniedCallback {

    void onPermissionDenied();
  }

  /**
   * 获取定位成功的回调
   */
  public interface onGetLocationCallback {

    /**
     * 获取到已知服务区域内的位置回调
     */
    void onGetLocation(AMapLocation aMapLocation, ServerArea currentArea);
  }

  /**
   * Fires when GPS is off (from either dialog button, or directly without a dialog) and when a fix
   * carries a non-zero error code; permission denial goes to PermissionDeniedCallback instead.
   */
  public interface OnGetLocationFailedCallback {

    /**
     * 定位获取失败的回调
     */
    void onGetLocationFailed();
  }

  /**
   * Fires when the fix succeeded but no ServerArea's cityName contains its city.
   */
  public interface MatchFailedCallback {

    /**
     * 与已知地域数据匹配不上的回调
     */
    void onMatchAreaFailed(AMapLocation location);
  }
}
