/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that starts a video call. */
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * Calls need the vendor's real-time media service, which the stand-in does not have, so a click
 * only tells the user that calling is unavailable.
 */
public class VideoPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.presence_video_online);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        extension.collapseExtension();
        Toast.makeText(extension.getContext(), "暂不支持视频通话", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing is started for a result
    }
}
