/*
 * Base for audio states; enter does nothing by default, and subclasses implement handleMessage.
 */
package io.miao.ydchat.ui.im.utils;

import io.rong.imkit.manager.AudioStateMessage;

abstract class IAudioState {

    void enter() {
    }

    abstract void handleMessage(AudioStateMessage msg);
}
