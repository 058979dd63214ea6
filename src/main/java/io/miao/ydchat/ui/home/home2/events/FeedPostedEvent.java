package io.miao.ydchat.ui.home.home2.events;

/**
 * 发布朋友圈成功后的事件
 */
public class FeedPostedEvent {
}
