package io.miao.ydchat.manager.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.bean.user.LoggedInUser;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.manager.im.messages.notify.SystemMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unread counters of the interaction notices (SystemMessage) shown on the message tab: likes
 * ("liked"), praises ("supported"), visits ("checked", with the time of the last one) and
 * system notices ("commented", "unlocked", "system"), plus friend requests. The counters belong to
 * the logged-in user and are kept in SharedPreferences, so they survive a restart; they are
 * reloaded when another user logs in.
 */
public final class MessageCounter {
    private static final MessageCounter instance = new MessageCounter();
    private static final String PREFS = "im_message_counter";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private String loadedFor;
    private int likeCount;
    private int browseCount;
    private int praiseCount;
    private int systemCount;
    private int friendRequestCount;
    private String browseTime;

    private MessageCounter() {
    }

    public static MessageCounter get() {
        return instance;
    }

    public synchronized int getLikeCount() {
        ensureLoaded();
        return likeCount;
    }

    public synchronized int getBrowseCount() {
        ensureLoaded();
        return browseCount;
    }

    public synchronized int getPraiseCount() {
        ensureLoaded();
        return praiseCount;
    }

    public synchronized int getSystemCount() {
        ensureLoaded();
        return systemCount;
    }

    public synchronized int getFriendRequestCount() {
        ensureLoaded();
        return friendRequestCount;
    }

    /**
     * Time of the latest visit ("yyyy-MM-dd HH:mm:ss"), or null when nobody visited yet.
     */
    public synchronized String getBrowseTime() {
        ensureLoaded();
        return browseTime;
    }

    public synchronized void clearLikeCount() {
        ensureLoaded();
        likeCount = 0;
        save();
    }

    public synchronized void clearPraiseCount() {
        ensureLoaded();
        praiseCount = 0;
        save();
    }

    /**
     * Clears the visit count; the time of the last visit stays for display.
     */
    public synchronized void clearBrowseCount() {
        ensureLoaded();
        browseCount = 0;
        save();
    }

    public synchronized void clearSystemCount() {
        ensureLoaded();
        systemCount = 0;
        save();
    }

    public synchronized void clearFriendRequestCount() {
        ensureLoaded();
        friendRequestCount = 0;
        save();
    }

    /**
     * Counts one interaction notice; its count field says how many events it stands for (at
     * least 1). Returns false for event types this counter does not track.
     */
    public synchronized boolean onSystemMessage(SystemMessage message) {
        if (message == null || message.eventType == null) return false;
        ensureLoaded();
        int n = Math.max(1, message.count);
        switch (message.eventType) {
            case SystemMessage.liked:
                likeCount += n;
                break;
            case SystemMessage.supported:
                praiseCount += n;
                break;
            case SystemMessage.checked:
                browseCount += n;
                browseTime = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date());
                break;
            case SystemMessage.commented:
            case SystemMessage.unlocked:
            case SystemMessage.system:
                systemCount += n;
                break;
            default:
                return false;
        }
        save();
        return true;
    }

    /**
     * Adds friend requests (no notice type carries them yet; kept for the notification screen).
     */
    public synchronized void addFriendRequest(int n) {
        ensureLoaded();
        friendRequestCount += Math.max(0, n);
        save();
    }

    /** The signed-in user's id, or "" (the key of the counts and envelope states kept per user). */
    static String currentUserId() {
        UserManager manager = UserManager.get();
        if (!manager.isLogin()) return "";
        LoggedInUser user = manager.getUser();
        return user == null || user.userId == null ? "" : user.userId;
    }

    private static SharedPreferences prefs() {
        Context context = QApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void ensureLoaded() {
        String uid = currentUserId();
        if (uid.equals(loadedFor)) return;
        loadedFor = uid;
        SharedPreferences p = prefs();
        likeCount = p == null ? 0 : p.getInt(uid + "_like", 0);
        browseCount = p == null ? 0 : p.getInt(uid + "_browse", 0);
        praiseCount = p == null ? 0 : p.getInt(uid + "_praise", 0);
        systemCount = p == null ? 0 : p.getInt(uid + "_system", 0);
        friendRequestCount = p == null ? 0 : p.getInt(uid + "_friend", 0);
        browseTime = p == null ? null : p.getString(uid + "_browse_time", null);
    }

    private void save() {
        SharedPreferences p = prefs();
        if (p == null || loadedFor == null) return;
        String uid = loadedFor;
        p.edit()
                .putInt(uid + "_like", likeCount)
                .putInt(uid + "_browse", browseCount)
                .putInt(uid + "_praise", praiseCount)
                .putInt(uid + "_system", systemCount)
                .putInt(uid + "_friend", friendRequestCount)
                .putString(uid + "_browse_time", browseTime)
                .apply();
    }
}
