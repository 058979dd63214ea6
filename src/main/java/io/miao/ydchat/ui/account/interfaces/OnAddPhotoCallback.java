package io.miao.ydchat.ui.account.interfaces;

/**
 * An empty photo slot was tapped.
 */
public interface OnAddPhotoCallback {
    void onAddPhoto();
}
