/*
 * Posts and clears the app's status-bar notifications. Loading the class creates the notification
 * channels on API 26 and above, plus one instance that subscribes to EventBus, so every login or
 * logout cancels the seven fixed notification ids. init() only forces that loading early.
 * notifySystemMessage picks a target screen from the message title and posts through
 * createActivity. checkPermission asks once per process to enable notifications when they are off.
 */
package io.miao.ydchat.manager.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.R;
import io.miao.ydchat.events.LoginEvent;
import io.miao.ydchat.events.LogoutEvent;
import io.miao.ydchat.tools.components.FragmentContainerActivity;
import io.miao.ydchat.ui.home.MainActivity;
import io.miao.ydchat.ui.home.home3.FavorActivity;
import io.miao.ydchat.ui.home.home3.PraiseActivity;
import io.miao.ydchat.ui.home.home3.VisitorsRecordActivity;
import io.miao.ydchat.ui.notification.CompoundNotificationFragment;
import io.miao.ydchat.ui.notification.beans.CompoundNotification;
import io.miao.ydchat.widgets.QAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.torletor.core.tools.LogHelper;

public class QNotificationManager {
    ///////////////////////////////////////////////////////////////////////////
    // Notification Channels
    ///////////////////////////////////////////////////////////////////////////

    private static final QNotificationChannel CHANNEL_MESSAGE = new QNotificationChannel("sn_001", "消息", NotificationManager.IMPORTANCE_DEFAULT),
            CHANNEL_OPPO_IM = new QNotificationChannel("S_IM_CHANNEL", "QIM", NotificationManager.IMPORTANCE_DEFAULT);
    private static final QNotificationChannel[] channels = {
            CHANNEL_MESSAGE,
            CHANNEL_OPPO_IM
    };

    ///////////////////////////////////////////////////////////////////////////
    // Notification IDs
    ///////////////////////////////////////////////////////////////////////////
    public static final int NOTIFY_ID_NEW_FRIEND = 2001;
    public static final int NOTIFY_ID_CLUB_INVITE = 3001;
    public static final int NOTIFY_ID_CLUB_APPLY = 3002;
    public static final int NOTIFY_ID_ACTIVITY_APPLY = 4001;
    public static final int NOTIFY_ID_ACTIVITY_APPLY_PASS = 4002;
    public static final int NOTIFY_ID_GROUP_MESSAGE = 5001;
    public static final int NOTIFY_ID_GROUP_KICKED_BY_ADMIN = 5002;

    private static final NotificationManager manager;
    /**
     * This process-wide flag is set before the enabled check, so the dialog appears at most once
     * per run, even when the user taps ignore.
     */
    private static boolean hasCheckPermission;

    private QNotificationManager() {
        // EventBus keeps a strong reference to the registered object. That reference is what keeps
        // the otherwise unreferenced instance from the static block alive to receive events.
        EventBus.getDefault().register(this);
    }

    static {
        // Runs once, on first use of the class, so QApplication.getContext() must already return a
        // context by then.
        manager = (NotificationManager) QApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (QNotificationChannel channel : channels) {
                NotificationChannel target = new NotificationChannel(channel.id, channel.name, channel.importance);
                manager.createNotificationChannel(target);
            }
        }
        // This is the single instance; its constructor registers it for LoginEvent and
        // LogoutEvent.
        new QNotificationManager();
    }

    /**
     * Calling this does nothing itself but triggers the static initializer, so channels and the
     * event subscriber exist before the first notification.
     */
    public static void init() {}

    public static void checkPermission(Context context) {
        if (hasCheckPermission) return;
        hasCheckPermission = true;
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (!manager.areNotificationsEnabled()) {
            // The dialog is not cancelable. The ignore button has a null listener, while the
            // settings button dismisses the dialog and opens system settings.
            new QAlertDialog.Builder(context)
                    .setContent("应用通知被禁用，将无法接收到好友的消息通知，请前往设置启用")
                    .setCancelable(false)
                    .setNegativeButton("忽略", null)
                    .setPositiveButton("去设置", (d) -> {
                        d.dismiss();
                        openSystemSetting(context);
                        return null;
                    })
                    .show();
        }
    }

    /**
     * 通知系统消息
     *
     * @param title 消息的标题，
     */
    public static void notifySystemMessage(String title) {
        // A null or empty title is logged and nothing is posted.
        if (title == null || title.isEmpty()) {
            LogHelper.e("推送展示标题为空了");
            return;
        }
        Intent i = new Intent();
        // The exact title text selects the screen opened on tap. The comment and unlock titles
        // both open the system-message list, and any other title opens MainActivity.
        switch (title) {
            case "有人查看了你":
                i = new Intent(QApplication.getContext(), VisitorsRecordActivity.class);
                break;
            case "有人喜欢了你":
                i = new Intent(QApplication.getContext(), FavorActivity.class);
                break;
            case "有人点赞了你":
                i = new Intent(QApplication.getContext(), PraiseActivity.class);
                break;
            case "有人评论了你":
                i = FragmentContainerActivity.newIntent(QApplication.getContext(), CompoundNotificationFragment.class, "系统消息", CompoundNotificationFragment.createBundle(new int[]{CompoundNotification.TYPE_SYSTEM}));
                break;
            case "有人解锁了你":
                i = FragmentContainerActivity.newIntent(QApplication.getContext(), CompoundNotificationFragment.class, "系统消息", CompoundNotificationFragment.createBundle(new int[]{CompoundNotification.TYPE_SYSTEM}));
                break;
            default:
                i = new Intent(QApplication.getContext(), MainActivity.class);
                break;
        }
        // The title doubles as the ticker, and the body text is fixed.
        Notification notification = createActivity(title, title, "快去看看吧", CHANNEL_MESSAGE, i);
        // A fixed id, so each system message replaces the previous one, and clear() removes it too.
        manager.notify(NOTIFY_ID_GROUP_MESSAGE, notification);
    }


    public static Notification createActivity(String ticker, String title, String text, QNotificationChannel channel, Intent intent) {
        Context context = QApplication.getContext();
        // NEW_TASK is needed because the activity is launched from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent matching an earlier one is
        // reused and its extras are replaced, instead of a new one being created.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.id);

        // Auto-cancel removes the notification once it is tapped.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending);

        return builder.build();
    }

    public static void cancel(int id) {
        manager.cancel(id);
    }

    /**
     * 设置通知 API版本 >= 26 打开通知设置
     */
    private static void openSystemSetting(Context context) {
        // API 26 and above opens the app's notification settings page. Older versions open the app
        // details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * Cancels each id constant declared above; notifications posted under any other id remain.
     */
    public void clear() {
        cancel(NOTIFY_ID_NEW_FRIEND);
        cancel(NOTIFY_ID_CLUB_INVITE);
        cancel(NOTIFY_ID_CLUB_APPLY);
        cancel(NOTIFY_ID_ACTIVITY_APPLY);
        cancel(NOTIFY_ID_ACTIVITY_APPLY_PASS);
        cancel(NOTIFY_ID_GROUP_MESSAGE);
        cancel(NOTIFY_ID_GROUP_KICKED_BY_ADMIN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        clear();
    }
}
