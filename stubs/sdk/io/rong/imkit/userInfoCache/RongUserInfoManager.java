/* Stand-in for the Rong Cloud IM SDK (not served here): cache of user and group info for the IM screens. */
package io.rong.imkit.userInfoCache;

import android.text.TextUtils;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers from the cache first, then asks the provider set on RongIM. A provider may answer null
 * and deliver later through RongIM.refreshUserInfoCache, which lands in setUserInfo here.
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private volatile RongIM.UserInfoProvider userInfoProvider;
    private volatile RongIM.GroupInfoProvider groupInfoProvider;
    private volatile boolean cacheUsers = true;
    private volatile boolean cacheGroups = true;

    private RongUserInfoManager() {
    }

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.userInfoProvider = provider;
        this.cacheUsers = isCacheUserInfo;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        this.groupInfoProvider = provider;
        this.cacheGroups = isCacheGroupInfo;
    }

    public UserInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return null;
        UserInfo cached = users.get(userId);
        if (cached != null) return cached;
        RongIM.UserInfoProvider provider = userInfoProvider;
        if (provider == null) return null;
        UserInfo info = provider.getUserInfo(userId);
        if (info != null && cacheUsers) users.put(userId, info);
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (TextUtils.isEmpty(groupId)) return null;
        Group cached = groups.get(groupId);
        if (cached != null) return cached;
        RongIM.GroupInfoProvider provider = groupInfoProvider;
        if (provider == null) return null;
        Group group = provider.getGroupInfo(groupId);
        if (group != null && cacheGroups) groups.put(groupId, group);
        return group;
    }

    /** Stores (or replaces) a user and tells the open screens. */
    public void setUserInfo(UserInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUserId())) return;
        users.put(info.getUserId(), info);
        EventBus.getDefault().post(new Event.UserInfoUpdatedEvent(info));
    }

    /** Stores a user only when none is cached yet (e.g. info carried by a message). */
    public void putIfAbsent(UserInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUserId())) return;
        if (users.putIfAbsent(info.getUserId(), info) == null) {
            EventBus.getDefault().post(new Event.UserInfoUpdatedEvent(info));
        }
    }

    /** Drops every cached user and group (providers stay set). */
    public void uninit() {
        users.clear();
        groups.clear();
    }
}
