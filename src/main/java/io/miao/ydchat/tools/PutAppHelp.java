package io.miao.ydchat.tools;

import io.miao.ydchat.manager.config.ServerConfig;
import io.miao.ydchat.tools.interfaces.Callback1;

import org.torletor.core.tools.AppHelper;

/**
 * Store-review switches. While the installed build is the one under review (the server config
 * isShowContent equals this build's version code) paid content, moments and contact details are
 * hidden and user lists come from the review list.
 * <p>
 * Every callback runs at once, before the method returns: callers read what the callback set
 * right after the call.
 */
public final class PutAppHelp {

    private PutAppHelp() {
    }

    public static boolean isUnderReview() {
        String reviewVersion = ServerConfig.isShowContent;
        if (reviewVersion == null || reviewVersion.trim().isEmpty()) return false;
        return reviewVersion.trim().equals(String.valueOf(AppHelper.getVersionCode()));
    }

    /**
     * true = hide paid content and contact details.
     */
    public static void IsHideContent(Callback1<Boolean> callback) {
        callback.callback(isUnderReview());
    }

    /**
     * true = hide moments (the moment tab and the "我的动态" entry).
     */
    public static void IsHideArticle(Callback1<Boolean> callback) {
        callback.callback(isUnderReview());
    }

    /**
     * true = the app runs in review mode (use the review user list, hide the location bar).
     */
    public static void getConfig(Callback1<Boolean> callback) {
        callback.callback(isUnderReview());
    }
}
