/*
 * Shares an image or a link card to a chosen WeChat target through Umeng's ShareAction. Both
 * public methods first find the Activity behind the given Context and check the URL, showing a
 * failure toast and stopping if either is missing. They then build the media and pass it to
 * ShareAction. Every share uses the one SHARE_LISTENER, which turns the result into a toast.
 */
package io.miao.ydchat.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ToastHelper;

/**
 * Shares to WeChat (friend or moments) through the Umeng share SDK.
 */
public final class ShareAppUtil {

    private ShareAppUtil() {
    }

    /**
     * Shares one image.
     *
     * @param url image URL (a storage key is turned into its URL)
     */
    public static void shareImgToWeiXin(Context context, String url, SHARE_MEDIA platform) {
        // ShareAction needs an Activity, so a wrapped context is unwrapped first.
        Activity activity = findActivity(context);
        if (activity == null || url == null || url.isEmpty()) {
            ToastHelper.show("分享失败");
            return;
        }
        // The URL goes through QImageLoader.getOriginalUrl before the image is built.
        UMImage image = new UMImage(activity, QImageLoader.getOriginalUrl(url));
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(image)
                .setCallback(SHARE_LISTENER)
                .share();
    }

    /**
     * Shares a link card with title and text; the app icon is the card's picture.
     */
    public static void shareToWeiXin(Context context, String url, String title, String content, SHARE_MEDIA platform) {
        Activity activity = findActivity(context);
        if (activity == null || url == null || url.isEmpty()) {
            ToastHelper.show("分享失败");
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title == null ? "" : title);
        web.setDescription(content == null ? "" : content);
        // The thumbnail is the app's own icon resource id, so the card always has a picture even
        // without one from the caller.
        web.setThumb(new UMImage(activity, activity.getApplicationInfo().icon));
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(SHARE_LISTENER)
                .share();
    }

    /**
     * One listener for all shares; it holds no state, so sharing it between calls is harmless.
     */
    private static final UMShareListener SHARE_LISTENER = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastHelper.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            LogHelper.e("share to " + platform + " failed: " + throwable);
            ToastHelper.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastHelper.show("分享已取消");
        }
    };

    /**
     * Walks the ContextWrapper chain, e.g. a theme wrapper around an Activity returns that
     * Activity; a context with no Activity in its chain gives null and the share is refused.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
