package io.miao.ydchat.bean;

import io.miao.ydchat.bean.user.ProfileUser;

/**
 * One entry of the blacklist (getBlackList). The server sends the same fields as a user profile,
 * so all of them, and the helpers such as isVip/isOnline, come from {@link ProfileUser}.
 */
public class BlackListBean extends ProfileUser {
}
