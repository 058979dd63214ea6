/*
 * Lets a caller switch the status bar between light and non-light mode.
 */
package io.miao.ydchat.tools.interfaces;

public interface StatusBarOwner {

    void setStatusBarMode(boolean isLight);
}
