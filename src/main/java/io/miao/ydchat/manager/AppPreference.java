/*
 * Holds values shared by the whole app, whoever is logged in, in one private SharedPreferences
 * file named QSharedConfigs. A single instance opens the file once and keeps the handle. Typed put
 * and get calls ignore a null key: puts do nothing and gets return their default. The date and
 * version helpers store a marker string and then compare it with the current one. This lets
 * callers ask whether something has already been done today, or already been done in this version.
 */
package io.miao.ydchat.manager;

import android.content.Context;
import android.content.SharedPreferences;

import io.miao.ydchat.QApplication;

import org.torletor.core.tools.TimeUtils;

/**
 * 应用配置：保存一些应用共同级别的数据
 */

public final class AppPreference {

    private static final String SP_FILE_NAME = "QSharedConfigs";
    /**
     * The instance is built when the class loads, so the file opens the first time get() is
     * called. QApplication.getContext() must already be usable at that point.
     */
    private static final AppPreference instance = new AppPreference();

    private SharedPreferences preferences;

    public static AppPreference get() {
        return AppPreference.instance;
    }

    private AppPreference() {
        this.initializeSp();
    }

    private void initializeSp() {
        this.preferences = QApplication.getContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        if (key == null) return;
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after this already sees the new value.
        this.preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        if (key == null) return null;
        // Returns null both when the key is missing and when the key itself is null.
        return this.preferences.getString(key, null);
    }

    public void putInt(String key, int value) {
        if (key == null) return;
        this.preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return this.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        if (key == null) return defaultValue;
        return this.preferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (key == null) return;
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return this.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (key == null) return defaultValue;
        return this.preferences.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        if (key == null) return;
        this.preferences.edit().remove(key).apply();
    }

    public void clear() {
        this.preferences.edit().clear().apply();
    }

    /**
     * 按日期标记（clear 为 true 时清除标记，否则记为今天）
     */
    public void setSignWithDate(String key, boolean clear) {
        String sign = TimeUtils.getCurrentDateString("yyyy-MM-dd");
        // When clear is true this writes null, which the editor treats as removing the key.
        // Otherwise it stores today's date as yyyy-MM-dd text.
        this.putString(key, clear ? null : sign);
    }

    public boolean getSignWithDate(String key) {
        String sign = TimeUtils.getCurrentDateString("yyyy-MM-dd");
        // Returns true when the key has not been marked today. A missing key (null) and a date
        // from any other day both differ from today's string, so this stays true until
        // setSignWithDate(key, false) runs on the same day.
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
        // Returns true when the stored string is missing or differs from VERSION_NAME, so a marker
        // saved with any other version string reads as unset.
        return !VERSION_NAME.equals(this.getString(key));
    }

    public static class Keys {
        public static final String SHOW_AGREEMENT = "show_agreement";
        public static final String CHAT_NUMBER = "chat_number";

    }
}
