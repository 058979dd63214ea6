/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that sends files. */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.message.FileMessage;

/**
 * Opens the system file picker and sends each picked file as a FileMessage.
 */
public class FilePlugin implements IPluginModule {
    private static final int REQUEST_FILE = 31;
    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_upload);
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        extension.startActivityForPluginResult(intent, REQUEST_FILE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || data == null || extension == null) return;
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
