package io.miao.ydchat.manager.notification;

/**
 * Description of one notification channel: id, user-visible name and importance
 * (NotificationManager.IMPORTANCE_*). QNotificationManager creates the system channels from these.
 */
public final class QNotificationChannel {
    public final String id;
    public final String name;
    public final int importance;

    public QNotificationChannel(String id, String name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }
}
