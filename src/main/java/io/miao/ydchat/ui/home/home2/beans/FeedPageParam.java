/*
 * Describes which feed list a page shows and how it behaves; being Serializable lets it travel in
 * an Intent or Bundle. The static factories cover the four page types. Only browseUser sets a
 * userId, turns refreshing off and adds extra padding.
 */
package io.miao.ydchat.ui.home.home2.beans;

import io.miao.ydchat.manager.UserManager;

import java.io.Serializable;

import org.torletor.core.tools.DimensionHelper;

public final class FeedPageParam implements Serializable {
    public static final int PAGE_ALL = 1; // tab 全部
    public static final int PAGE_NEARBY = 2; // tab 附近
    public static final int PAGE_SELF = 3; // tab 自己
    public static final int PAGE_USER = 4; // tab 用户动态

    /**
     * One of the PAGE_* constants.
     */
    public final int pageType;

    /**
     * Whether refreshing is enabled.
     */
    public boolean enableRefresh = true;

    public String userId;
    /**
     * Padding in pixels; only browseUser sets it.
     */
    public int extraPadding;

    public FeedPageParam(int pageType) {
        this.pageType = pageType;
    }

    public static FeedPageParam browseAll() {
        return new FeedPageParam(PAGE_ALL);
    }

    public static FeedPageParam browseNearBy() {
        return new FeedPageParam(PAGE_NEARBY);
    }

    public static FeedPageParam browseSelf() {
        return new FeedPageParam(PAGE_SELF);
    }

    public static FeedPageParam browseUser(String userId) {
        FeedPageParam param = new FeedPageParam(PAGE_USER);
        param.userId = userId;
        param.enableRefresh = false;
        // 62dp converted to pixels for another user's page, then reset to 0 when the id belongs to
        // the current user.
        param.extraPadding = DimensionHelper.dip2px(62.f);
        if (UserManager.get().isSelf(userId)) {
            param.extraPadding = 0;
        }
        return param;
    }
}
