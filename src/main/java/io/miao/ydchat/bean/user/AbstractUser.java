/*
 * Serializable user fields shared by the user classes, with a display nickname that falls back to
 * a fixed placeholder when nickname is null.
 */
package io.miao.ydchat.bean.user;

import java.io.Serializable;

/**
 * 抽象的用户信息
 */
public abstract class AbstractUser implements Serializable {

    public String userId;

    public String nickname;

    public String avatar;

    public String studentPic;

    public String getNicknameForDisplay() {
        return nickname == null ? "未设置昵称" : nickname;
    }
}
