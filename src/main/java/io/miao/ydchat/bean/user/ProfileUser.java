/*
 * Adds fields describing the viewer's relation to another user's profile: like, friend and unlock
 * flags, online state, tags, photos, WeChat id and VIP level. Each boolean accessor tests one code
 * against a fixed value. The online text parses onlineTime and shows a relative time only when
 * that time falls within the last hour.
 */
package io.miao.ydchat.bean.user;

import io.miao.ydchat.bean.constants.Millis;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.ui.user.beans.QMedia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.torletor.core.tools.RelativeDateFormat;
import org.torletor.core.tools.TextHelper;

public class ProfileUser extends BaseUser {

    public String income;
    public String tags;
    public String wechat;

    public List<QMedia> photos;

    public int role;
    public int myIsLike;
    public int vipLevel;
    public int isFriend; //1 是
    public int isGetChat; //1 已经获取
    public int isGetPhotos;
    public int isGetWechat; // 是否获取微信（0未获取）
    public int isGetWechatOrChat; // 是否获取 微信或者 语音 聊天（0未获取）


    public int online;
    public String onlineTime;

    /**
     * Only code 2 means online.
     */
    public boolean isOnline() {
        return this.online == 2;
    }

    public String getOnlineStatusText() {

        if (isOnline()) {
            return "在线";
        }

        // A null or malformed onlineTime throws, is caught and printed, and falls through to 离线.
        // For example, 30 minutes ago gives the relative time plus 在线, while 90 minutes ago or a
        // future time gives 离线.
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            // The pattern is parsed in the device's default time zone.
            long time = new SimpleDateFormat(pattern).parse(onlineTime).getTime();
            long dValue = System.currentTimeMillis() - time;
            if (dValue > 0 && dValue < Millis.AN_HOUR) {
                return RelativeDateFormat.format(time) + "在线";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "离线";
    }

    /**
     * Only 0 counts as not unlocked; any other value counts as unlocked.
     */
    public boolean notUnlockWeChatOrChat() {
        return this.isGetWechatOrChat == 0;
    }

    public boolean notUnlockWeChat() {
        return this.isGetWechat == 0;
    }

    /**
     * Here the test is reversed: only 1 counts as unlocked.
     */
    public boolean isChatUnlocked() {
        return this.isGetChat == 1;
    }

    public boolean isFriend() {
        return this.isFriend == 1;
    }

    public boolean isSelf() {
        return UserManager.get().isSelf(this.userId);
    }

    /**
     * Splits the comma-separated tags string and keeps each piece unchanged.
     */
    public List<String> getTags() {
        return TextHelper.stringToList(tags, ",", s -> s);
    }

    /**
     * Replaces a null list with a new empty list stored in the field, so later calls return the
     * same list.
     */
    public List<QMedia> getPhotos() {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        return photos;
    }

    /**
     * Reads this object's vipLevel, unlike the VIP checks in BaseUser.
     */
    public boolean isVip() {
        return this.vipLevel > 0;
    }

    public boolean isLiked() {
        return myIsLike == 1;
    }

    /**
     * A WeChat id that is empty after trimming counts as none.
     */
    public boolean hasWeChatAccount() {
        return !TextHelper.isEmptyAfterTrim(wechat);
    }
}
