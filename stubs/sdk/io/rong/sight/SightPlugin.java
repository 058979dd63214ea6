/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that records and sends a short video. */
package io.rong.sight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.message.SightMessage;

/**
 * Starts the system camera in video mode (10 s limit) and sends the clip as a SightMessage.
 */
public class SightPlugin implements io.rong.imkit.plugin.IPluginModule {
    private static final int REQUEST_SIGHT = 104;
    private static final int MAX_SECONDS = 10;
    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_camera);
    }

    @Override
    public String obtainTitle(Context context) {
        return "小视频";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        extension.startActivityForPluginResult(intent, REQUEST_SIGHT, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGHT || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || extension == null) return;
        Uri uri = data.getData();
        extension.sendContent(SightMessage.obtain(uri, durationOf(extension.getContext(), uri)), "[小视频]");
        extension.collapseExtension();
    }

    /** Length in whole seconds (at least 1), or 0 when it cannot be read. */
    public static int durationOf(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Math.max(1, Math.round(Long.parseLong(ms) / 1000f));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
