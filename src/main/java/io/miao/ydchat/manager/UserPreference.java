/*
 * Holds per-user values in a SharedPreferences file named after the logged-in user's id. The file
 * is open only while someone is logged in. The singleton registers with EventBus as soon as it is
 * built. On LoginEvent it opens the file for the current user, and on LogoutEvent it drops the
 * handle. While no file is open, writes are silently ignored and reads return their defaults. The
 * date and version marker helpers work as in AppPreference, but per user.
 */
package io.miao.ydchat.manager;

import android.content.Context;
import android.content.SharedPreferences;

import io.miao.ydchat.QApplication;
import io.miao.ydchat.events.LoginEvent;
import io.miao.ydchat.events.LogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.torletor.core.tools.TimeUtils;

/**
 * 用户配置：一些保存用户个人数据的配置
 */

public final class UserPreference {

    private static final String SP_FILE_NAME = "QSharedConfig_%s";
    /**
     * Built when the class loads. From then on it stays registered with EventBus for the life of
     * the process.
     */
    private static final UserPreference instance = new UserPreference();

    private SharedPreferences preferences;

    public static UserPreference get() {
        return UserPreference.instance;
    }

    private UserPreference() {
        // Registration comes first, so a later LoginEvent opens the file even when nobody is
        // logged in yet and initializeSp returns early.
        EventBus.getDefault().register(this);
        this.initializeSp();
    }

    private void initializeSp() {
        if (!UserManager.get().isLogin()) return;
        // A userId "abc" gives the file QSharedConfig_abc, so each account's keys stay separate. A
        // null userId would format as QSharedConfig_null.
        this.preferences = QApplication.getContext().getSharedPreferences(
                String.format(SP_FILE_NAME, UserManager.get().getUser().userId), Context.MODE_PRIVATE
        );
    }

    public void putString(String key, String value) {
        if (key == null) return;
        // Writes made before login or after logout are dropped, not queued.
        if (!this.isPrepared()) return;
        this.preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        if (key == null) return null;
        if (!this.isPrepared()) return null;

        return this.preferences.getString(key, null);
    }

    public void putInt(String key, int value) {
        if (key == null) return;
        if (!this.isPrepared()) return;

        this.preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return this.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        if (key == null) return defaultValue;
        if (!this.isPrepared()) return defaultValue;

        return this.preferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (key == null) return;
        if (!this.isPrepared()) return;

        this.preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return this.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (key == null) return defaultValue;
        if (!this.isPrepared()) return defaultValue;

        return this.preferences.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        if (key == null) return;
        if (!this.isPrepared()) return;

        this.preferences.edit().remove(key).apply();
    }

    public void clear() {
        if (!this.isPrepared()) return;

        this.preferences.edit().clear().apply();
    }

    public static class Keys {
        public static final String SHOW_RELATIONSHIP_TIPS = "show_relationship_tips";

        public static final String SHOW_DAILY_RECOMMEND_TIPS = "show_daily_recommend_tips";

        public static final String SHOW_TODAY_STAR = "show_today_star";

        public static final String SHOW_WORLD_CHANEL_TIPS = "show_world_chanel_tips";

        public static final String SHOW_POST_TOPIC_TIPS = "show_post_topic_tips";

        public static final String CLUB_REQUEST_COUNT = "club_request_count";

        public static final String FRIEND_REQUEST_COUNT = "friend_request_count";
    }

    /**
     * 按日期标记（clear 为 true 时清除标记，否则记为今天）
     */
    public void setSignWithDate(String key, boolean clear) {
        String sign = TimeUtils.getCurrentDateString("yyyy-MM-dd");
        // While logged out, putString does nothing, so the marker is not written.
        this.putString(key, clear ? null : sign);
    }

    public boolean getSignWithDate(String key) {
        String sign = TimeUtils.getCurrentDateString("yyyy-MM-dd");
        // While logged out, getString returns null, so this reports true for every key.
        return !sign.equals(this.getString(key));
    }

    /**
     * 按版本号标记（clear 为 true 时清除标记，否则记为当前版本）
     */
    private static final String VERSION_NAME = "1.2.5";
    public void setSignWithVersion(String key, boolean clear) {
        this.putString(key, clear ? null : VERSION_NAME);
    }

    public boolean getSignWithVersion(String key) {
        // Returns true when the marker is missing or differs from VERSION_NAME; while logged out
        // it is always true.
        return !VERSION_NAME.equals(this.getString(key));
    }

    // 检查SP准备情况
    private boolean isPrepared() {
        return this.preferences != null;
    }

    // 登录/登出事件响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // The file name comes from getUser() when this event is handled, so the user stored
        // through updateUser by then decides which file opens.
        this.initializeSp();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Only the handle is dropped. The user's file stays on disk and is reopened the next time
        // the same user logs in.
        this.preferences = null;
    }
}
