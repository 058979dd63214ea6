/*
 * Callback the edit grid fires after an emotion's selection toggles.
 */
package io.miao.ydchat.manager.im.extensions.emotion;

import io.miao.ydchat.manager.im.beans.Emotion;

public interface OnEmotionSelectionChangedListener {
    void onEmotionSelectionChanged(Emotion emotion);
}
