package io.miao.ydchat.events;

/**
 * 查看微信的事件
 */
public class ShowWechatEvent {
}
