package io.miao.ydchat.events;

/**
 * 购买VIP成功事件
 */
public class BuyVipSuccessEvent {
}
