package io.miao.ydchat.manager.im.events;

/**
 * 刷新会话列表
 */
public class RefreshConversationEvent {
}
