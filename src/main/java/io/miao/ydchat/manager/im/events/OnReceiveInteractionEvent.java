package io.miao.ydchat.manager.im.events;

/**
 * 收到互动消息时发布事件。
 */
public class OnReceiveInteractionEvent { }
