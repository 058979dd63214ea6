/*
 * Voice-call plugin that keeps the parent's click behaviour and only swaps the button title for a
 * fixed Chinese label meaning voice.
 */
package io.miao.ydchat.manager.im.extensions;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.rong.callkit.AudioPlugin;
import io.rong.imkit.RongExtension;

public class QAudioPlugin extends AudioPlugin {
    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        super.onClick(currentFragment, extension);
    }

    @Override
    public String obtainTitle(Context context) {
        return "语音";
    }
}
