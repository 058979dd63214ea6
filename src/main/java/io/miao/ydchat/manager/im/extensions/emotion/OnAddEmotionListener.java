/*
 * Callback fired when the edit grid's add tile is tapped.
 */
package io.miao.ydchat.manager.im.extensions.emotion;

public interface OnAddEmotionListener {
    void onAddEmotion();
}
