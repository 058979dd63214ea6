package io.miao.ydchat.ui.account.utils;

/**
 * The delete key of the captcha keyboard was pressed.
 */
public interface BackspaceCallback {
    void onBackspace();
}
