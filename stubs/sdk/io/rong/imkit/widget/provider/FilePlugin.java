/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that sends files. */
package io.rong.imkit.widget.provider;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.PanelPlugin;
import io.rong.message.FileMessage;

/**
 * Opens the system file picker and sends each picked file as a FileMessage.
 */
public class FilePlugin extends PanelPlugin {
    public FilePlugin() {
        super(android.R.drawable.ic_menu_upload, "文件", 31);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(extension, intent);
    }

    @Override
    protected void onPicked(Intent data) {
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) send(clip.getItemAt(i).getUri());
        } else {
            send(data.getData());
        }
        extension.collapseExtension();
    }

    private void send(Uri uri) {
        if (uri == null) return;
        FileMessage message = FileMessage.obtain(extension.getContext(), uri);
        extension.sendContent(message, "[文件] " + (message.getName() == null ? "" : message.getName()));
    }
}
