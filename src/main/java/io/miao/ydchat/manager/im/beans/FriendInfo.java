/*
 * Pairs a friend's user id with their nickname.
 */
package io.miao.ydchat.manager.im.beans;

public class FriendInfo {
    public String friendUserId;
    public String nickname;
}
