package io.miao.ydchat.tools.payment.wechat;

/**
 * Profile fields copied from the UMShareAPI map; any of them may be null.
 */
public class WeChatAuthResult {
    public String openid;
    public String name;
    public String avatar;
}
