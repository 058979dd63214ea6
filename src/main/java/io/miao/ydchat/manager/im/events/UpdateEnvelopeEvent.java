package io.miao.ydchat.manager.im.events;

/**
 * 更新红包信息
 */
public class UpdateEnvelopeEvent {
}
