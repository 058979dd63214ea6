// Stand-in for Umeng Share (not served here): shares a web page or image to a platform.
// WeChat cannot be reached here, so share() reports onStart and then onError (on the main thread).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** The media is never sent here, so it is not kept. */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) return;
        final UMShareListener callback = listener;
        final SHARE_MEDIA target = platform;
        final String message = target == null ? "没有选择分享平台"
                : UMShareAPI.isInstalled(activity, target) ? "分享失败：本环境无法连接" + target : "没有安装应用";
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onStart(target);
            callback.onError(target, new Throwable(message));
        });
    }
}
