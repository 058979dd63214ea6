/*
 * Per-photo view state; isViewed is true only when isView is 1.
 */
package io.miao.ydchat.ui.user.beans;

public class MediaState {

    public String photoId;
    public int isView; // 0 未查看， 阅后即焚 1 是已查看

    public boolean isViewed() {
        return isView == 1;
    }
}
