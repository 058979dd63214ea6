package io.miao.ydchat.events;

/**
 * 信息更新事件
 */
public class UserEmotionUpdateEvent {
}
