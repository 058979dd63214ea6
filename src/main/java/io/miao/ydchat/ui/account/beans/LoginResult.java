package io.miao.ydchat.ui.account.beans;

import io.miao.ydchat.bean.user.LoggedInUser;

public class LoginResult {
    //      user	用户信息
    //      t	token
    public LoggedInUser user;
    /**
     * Gson fills this from the login response data in the captcha and carrier login flows, so the
     * field names must match the JSON keys.
     */
    public String t;
}
