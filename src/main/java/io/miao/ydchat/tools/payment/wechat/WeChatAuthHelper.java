/*
 * Starts WeChat login for an activity in one of two ways and reports results through optional
 * listeners. start() checks that the WeChat app is installed and sends a userinfo-scope auth
 * request straight through the WeChat SDK, without calling any listener. startByUmeng() asks Umeng
 * for the WeChat profile and routes its callbacks through one shared UMAuthListener to the
 * prepare, success and failure listeners. Listeners are set through chainable setters and should
 * be in place before startByUmeng is called, since an event whose listener is null is silently
 * dropped.
 */
package io.miao.ydchat.tools.payment.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.miao.ydchat.tools.payment.interfaces.OnAuthFailedListener;
import io.miao.ydchat.tools.payment.interfaces.OnPrepareListener;

import java.util.Map;

import org.torletor.core.tools.ToastHelper;

public class WeChatAuthHelper {
    /**
     * 授权成功回调
     */
    public interface OnAuthSuccessListener extends io.miao.ydchat.tools.payment.interfaces.OnAuthSuccessListener<WeChatAuthResult> {
        void onSuccess(WeChatAuthResult result);
    }

    private final Activity activity;
    private OnAuthSuccessListener authSuccessListener;
    private OnAuthFailedListener authFailedListener;
    private OnPrepareListener onPrepareListener;

    public WeChatAuthHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        boolean isWxAppInstalled = api.isWXAppInstalled();
        // When WeChat is missing, the user gets a toast and no request is sent.
        if (!isWxAppInstalled) {
            ToastHelper.show("请先安装微信应用");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds as a string, so requests made at different
        // milliseconds carry different values.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public void startByUmeng() {
        UMShareAPI.get(activity)
                .getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * Built once per helper instance, and it reads the listener fields only when a callback
     * arrives, so a setter called after startByUmeng still applies to later events.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (onPrepareListener != null) {
                onPrepareListener.onPrepare();
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (authSuccessListener != null) {
                // Keys absent from the map give null fields in the result rather than an error.
                String openid = map.get("openid");
                String name = map.get("name");
                String avatar = map.get("profile_image_url");
                WeChatAuthResult result = new WeChatAuthResult();
                result.openid = openid;
                result.name = name;
                result.avatar = avatar;
                authSuccessListener.onSuccess(result);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (authFailedListener != null) {
                // The throwable's message may be null, and in that case the failure listener
                // receives null.
                authFailedListener.onFailed(throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (authFailedListener != null) {
                // Cancellation is reported through the failure listener with a fixed message, so
                // the listener cannot tell it apart from an error by type.
                authFailedListener.onFailed("取消");
            }
        }
    };

    public WeChatAuthHelper setOnAuthSuccessListener(OnAuthSuccessListener authSuccessListener) {
        this.authSuccessListener = authSuccessListener;
        return this;
    }

    public WeChatAuthHelper setOnAuthFailedListener(OnAuthFailedListener authFailedListener) {
        this.authFailedListener = authFailedListener;
        return this;
    }

    public WeChatAuthHelper setOnPrepareListener(OnPrepareListener onPrepareListener) {
        this.onPrepareListener = onPrepareListener;
        return this;
    }
}
