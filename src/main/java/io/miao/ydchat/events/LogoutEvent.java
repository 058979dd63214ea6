package io.miao.ydchat.events;

/**
 * 用户登出事件
 */
public class LogoutEvent {
}
