/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that sends pictures and videos from the gallery. */
package io.rong.imkit.plugin;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;

import java.util.LinkedHashMap;

/**
 * Opens the system picker for images and videos; the picked items go to the conversation screen's
 * onImageResult (1 = image, 3 = video), which sends them.
 */
public class ImagePlugin extends PanelPlugin {
    public ImagePlugin() {
        super(android.R.drawable.ic_menu_gallery, "图片", 23);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(extension, intent);
    }

    @Override
    protected void onPicked(Intent data) {
        Context context = extension.getContext();
        LinkedHashMap<String, Integer> picked = new LinkedHashMap<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(context, picked, clip.getItemAt(i).getUri());
            }
        }
        add(context, picked, data.getData());
        if (picked.isEmpty()) return;
        IExtensionClickListener listener = extension.getExtensionClickListener();
        if (listener != null) listener.onImageResult(picked, false);
    }

    private static void add(Context context, LinkedHashMap<String, Integer> picked, Uri uri) {
        if (uri == null) return;
        String type = context.getContentResolver().getType(uri);
        picked.put(uri.toString(), type != null && type.startsWith("video/") ? 3 : 1);
    }
}
