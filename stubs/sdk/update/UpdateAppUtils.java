// Stand-in for UpdateAppUtils (not served here): in-app update. update() shows a dialog with the
// title and notes; on confirm the APK at apkUrl is downloaded (HttpURLConnection, background
// thread) into the app's external Download folder (or its cache) and then handed to the package
// installer. The dialog needs an activity: call UpdateAppUtils.init(application) at start-up so
// the stand-in can follow the resumed activity.
//
// With a custom layout (UiConfig.customLayoutId) these views are looked up by id name, each
// optional: tv_update_title, tv_update_content (TextViews), btn_update_sure (starts the download,
// shows the progress), btn_update_cancel (closes; hidden for forced updates).
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import model.UiConfig;
import model.UpdateConfig;

public final class UpdateAppUtils {

    private static final String TAG = "UpdateAppUtils";
    private static final String CHANNEL_ID = "update_app";
    private static final int NOTIFICATION_ID = 0x7f0a11;

    private static UpdateAppUtils instance;
    private static Context appContext;
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private CharSequence updateTitle = "发现新版本";
    private CharSequence updateContent = "";
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();
    private volatile boolean downloading;

    private UpdateAppUtils() {
    }

    public static synchronized UpdateAppUtils getInstance() {
        if (instance == null) instance = new UpdateAppUtils();
        return instance;
    }

    /**
     * Remembers the application and starts following its resumed activity (the update dialog is
     * shown on it). Call once, early (Application.onCreate).
     */
    public static synchronized void init(Context context) {
        if (context == null || appContext == context.getApplicationContext()) return; // again for a new application (tests)
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (context instanceof Activity) resumedActivity = new WeakReference<>((Activity) context);
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    resumedActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (resumedActivity.get() == activity) resumedActivity = new WeakReference<>(null);
                }
            });
        }
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence title) {
        this.updateTitle = title;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence content) {
        this.updateContent = content;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig config) {
        if (config != null) this.uiConfig = config;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        if (config != null) this.updateConfig = config;
        return this;
    }

    /**
     * Shows the update dialog on the resumed activity. Without init (no activity known) or while a
     * download runs, nothing happens.
     */
    public void update() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::update);
            return;
        }
        Activity activity = resumedActivity.get();
        if (activity == null || activity.isFinishing()) {
            Log.w(TAG, "update(): no resumed activity; call UpdateAppUtils.init(application) first");
            return;
        }
        if (downloading) return;
        new UpdateDialog(activity, apkUrl, updateTitle, updateContent, uiConfig, updateConfig).show();
    }

    // ---- dialog ----

    private final class UpdateDialog extends Dialog {
        private final String url;
        private final UpdateConfig config;
        private TextView sureButton;

        UpdateDialog(Activity activity, String url, CharSequence title, CharSequence content, UiConfig ui,
                     UpdateConfig config) {
            super(activity);
            this.url = url;
            this.config = config;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = null;
            // uiType is never read here. Any non-zero customLayoutId is inflated whatever uiType
            // says, and without one the same plain dialog is built for every uiType. The library
            // instead picks its built-in SIMPLE or PLENTIFUL layout by uiType and uses
            // customLayoutId only for CUSTOM.
            Integer layout = ui.getCustomLayoutId();
            if (layout != null && layout != 0) {
                view = LayoutInflater.from(activity).inflate(layout, null, false);
            }
            if (view == null) view = buildDefault(activity);
            setContentView(view);
            if (getWindow() != null && layout != null && layout != 0) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView titleView = find(view, "tv_update_title");
            if (titleView != null) titleView.setText(title);
            TextView contentView = find(view, "tv_update_content");
            if (contentView != null) contentView.setText(content);
            sureButton = find(view, "btn_update_sure");
            TextView cancelButton = find(view, "btn_update_cancel");
            if (sureButton != null) {
                if (layout == null || layout == 0) sureButton.setText(ui.getUpdateBtnText());
                sureButton.setOnClickListener(v -> onSure());
            }
            if (cancelButton != null) {
                if (layout == null || layout == 0) cancelButton.setText(ui.getCancelBtnText());
                cancelButton.setVisibility(config.getForce() ? View.GONE : View.VISIBLE);
                cancelButton.setOnClickListener(v -> dismiss());
            }
            setCancelable(!config.getForce());
            setCanceledOnTouchOutside(false);
        }

        private void onSure() {
            if (downloading) return;
            if (url == null || url.isEmpty()) {
                Toast.makeText(getContext(), "下载地址为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (config.getCheckWifi() && !isOnWifi(getContext())) {
                new AlertDialog.Builder(getContext())
                        .setMessage("当前不是 Wi-Fi 网络，确定下载吗？")
                        .setPositiveButton("下载", (d, w) -> startDownload())
                        .setNegativeButton("取消", null)
                        .show();
                return;
            }
            startDownload();
        }

        private void startDownload() {
            Context context = getContext().getApplicationContext();
            if (!config.getForce()) {
                // Optional updates download in the background; forced ones keep the dialog.
                dismiss();
                Toast.makeText(context, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
            }
            download(context, url, config, this);
        }

        void showProgress(int percent) {
            if (sureButton != null && isShowing()) sureButton.setText("下载中 " + percent + "%");
        }

        void showDone(File apk) {
            if (sureButton == null || !isShowing()) return;
            sureButton.setText("安装");
            sureButton.setOnClickListener(v -> install(getContext(), apk));
        }

        void showFailed() {
            if (sureButton == null || !isShowing()) return;
            sureButton.setText("下载失败，点击重试");
            sureButton.setOnClickListener(v -> onSure());
        }

        private TextView find(View root, String idName) {
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            View view = id != 0 ? root.findViewById(id) : root.findViewWithTag(idName);
            return view instanceof TextView ? (TextView) view : null;
        }

        private View buildDefault(Context context) {
            int pad = dp(context, 20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            root.setMinimumWidth(dp(context, 280));

            TextView title = new TextView(context);
            title.setTag("tv_update_title");
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTextColor(0xFF222222);
            root.addView(title);

            TextView content = new TextView(context);
            content.setTag("tv_update_content");
            content.setTextColor(0xFF666666);
            content.setPadding(0, pad / 2, 0, pad);
            root.addView(content);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            TextView cancel = new TextView(context);
            cancel.setTag("btn_update_cancel");
            cancel.setPadding(pad, pad / 2, pad, pad / 2);
            cancel.setTextColor(0xFF999999);
            buttons.addView(cancel);
            TextView sure = new TextView(context);
            sure.setTag("btn_update_sure");
            sure.setPadding(pad, pad / 2, 0, pad / 2);
            sure.setTextColor(0xFF1E88E5);
            buttons.addView(sure);
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return root;
        }
    }

    // ---- download and install ----

    private void download(Context context, String url, UpdateConfig config, UpdateDialog dialog) {
        downloading = true;
        final File apk = targetFile(context, config);
        final NotificationManager notifications = config.getShowNotification()
                ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        final NotificationCompat.Builder notification = notifications == null ? null : notification(context, config);
        new Thread(() -> {
            File tmp = new File(apk.getPath() + ".tmp");
            boolean ok = false;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setInstanceFollowRedirects(true);
                int code = connection.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code);
                long total = connection.getContentLengthLong();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(() -> {
                                dialog.showProgress(percent);
                                if (notification != null) {
                                    notifications.notify(NOTIFICATION_ID, notification
                                            .setContentText("下载中 " + percent + "%")
                                            .setProgress(100, percent, total <= 0).build());
                                }
                            });
                        }
                    }
                }
                if (apk.exists() && !apk.delete()) throw new IOException("cannot replace " + apk);
                if (!tmp.renameTo(apk)) throw new IOException("cannot rename " + tmp);
                ok = true;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "download failed: " + url, e);
                //noinspection ResultOfMethodCallIgnored
                tmp.delete();
            } finally {
                if (connection != null) connection.disconnect();
            }
            final boolean success = ok;
            mainHandler.post(() -> {
                downloading = false;
                if (notifications != null) notifications.cancel(NOTIFICATION_ID);
                if (success) {
                    dialog.showDone(apk);
                    // The APK goes to the installer without any check, because needCheckMd5 is
                    // never read anywhere in this class.
                    install(context, apk);
                } else {
                    dialog.showFailed();
                    Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }, "UpdateAppUtils-download").start();
    }

    private static File targetFile(Context context, UpdateConfig config) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) dir = context.getCacheDir();
        String name = config.getApkSaveName();
        if (name == null || name.isEmpty()) name = "update.apk";
        if (!name.endsWith(".apk")) name += ".apk";
        return new File(dir, name);
    }

    private static NotificationCompat.Builder notification(Context context, UpdateConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        int icon = config.getNotifyImgRes() != 0 ? config.getNotifyImgRes() : android.R.drawable.stat_sys_download;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    /** Hands the APK to the package installer (through the app's FileProvider on Android 7+). */
    private static void install(Context context, File apk) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String pkg = context.getPackageName();
            for (String authority : new String[]{pkg + ".fileprovider", pkg + ".FileProvider", pkg + ".provider"}) {
                try {
                    uri = FileProvider.getUriForFile(context, authority, apk);
                    break;
                } catch (RuntimeException ignored) {
                    // no such provider, or it does not cover this folder
                }
            }
        } else {
            uri = Uri.fromFile(apk);
        }
        if (uri == null) {
            Toast.makeText(context, "安装包已下载：" + apk.getPath(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "安装包已下载：" + apk.getPath(), Toast.LENGTH_LONG).show();
        }
    }

    private static boolean isOnWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (SecurityException e) {
            return false;
        }
    }

    private static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
