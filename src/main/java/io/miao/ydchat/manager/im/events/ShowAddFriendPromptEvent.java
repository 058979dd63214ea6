/*
 * Event holding one public, mutable target id: the user the add-friend prompt concerns.
 */
package io.miao.ydchat.manager.im.events;

/**
 * 由该事件驱动是否弹出“询问是否添加好友”的提示。
 */
public class ShowAddFriendPromptEvent {
    public String targetId;

    public ShowAddFriendPromptEvent(String targetId) {
        this.targetId = targetId;
    }
}
