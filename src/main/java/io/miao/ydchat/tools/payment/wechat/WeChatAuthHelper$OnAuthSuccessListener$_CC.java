/*
 * Forwards an untyped onSuccess call to the typed WeChat listener; any argument that is not a
 * WeChatAuthResult throws ClassCastException.
 */
package io.miao.ydchat.tools.payment.wechat;

public final class WeChatAuthHelper$OnAuthSuccessListener$_CC {
    public static void $default$onSuccess(WeChatAuthHelper.OnAuthSuccessListener _this, Object obj) {
        _this.onSuccess((WeChatAuthResult) obj);
    }
}
