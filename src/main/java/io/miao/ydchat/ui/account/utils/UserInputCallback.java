package io.miao.ydchat.ui.account.utils;

/**
 * A key of the captcha keyboard was pressed; input is the key's text (one digit).
 */
public interface UserInputCallback {
    void onUserInput(String input);
}
