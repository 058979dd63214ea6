package io.miao.ydchat.events;

/**
 * 用户登录成功事件
 */
public class LoginEvent {
}
