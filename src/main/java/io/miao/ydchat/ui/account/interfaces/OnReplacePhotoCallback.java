package io.miao.ydchat.ui.account.interfaces;

/**
 * The photo at the given position was tapped to be replaced.
 */
public interface OnReplacePhotoCallback {
    void onReplacePhoto(int position);
}
