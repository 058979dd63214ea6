/*
 * Pairs an activity with its switch; only value 1 counts as enabled.
 */
package io.miao.ydchat.ui.plugin.beans;

public class H5ActivityWrapper {
    public H5Activity activity;
    public int isOpenActivity;

    public boolean isEnabled() {
        return isOpenActivity == 1;
    }
}
