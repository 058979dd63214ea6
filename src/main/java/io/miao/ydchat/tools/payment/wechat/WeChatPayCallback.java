package io.miao.ydchat.tools.payment.wechat;

/**
 * 微信支付回调
 */
public interface WeChatPayCallback {
    /**
     * Both methods run on the main thread from WeChatPayHelper.onEvent.
     */
    void onPaySuccess();

    void onPayFailed();
}
