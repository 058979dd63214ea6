/*
 * Video-call plugin that keeps the parent's click behaviour and swaps the button title for a fixed
 * Chinese label meaning video.
 */
package io.miao.ydchat.manager.im.extensions;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.rong.callkit.VideoPlugin;
import io.rong.imkit.RongExtension;

public class QVideoPlugin extends VideoPlugin {
    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        super.onClick(currentFragment, extension);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }
}
