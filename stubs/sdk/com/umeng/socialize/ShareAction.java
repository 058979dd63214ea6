// Stand-in for Umeng Share (not served here): shares a web page, image or text to a platform.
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
    private String text;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public UMImage getImage() {
        return image;
    }

    public UMWeb getWeb() {
        return web;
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
