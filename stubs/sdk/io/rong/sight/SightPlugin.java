/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that records and sends a short video. */
package io.rong.sight;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.PanelPlugin;
import io.rong.message.SightMessage;

/**
 * Starts the system camera in video mode (10 s limit) and sends the clip as a SightMessage.
 */
public class SightPlugin extends PanelPlugin {
    private static final int MAX_SECONDS = 10;

    public SightPlugin() {
        super(android.R.drawable.ic_menu_camera, "小视频", 104);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        start(extension, intent);
    }

    @Override
    protected void onPicked(Intent data) {
        Uri uri = data.getData();
        if (uri == null) return;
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
