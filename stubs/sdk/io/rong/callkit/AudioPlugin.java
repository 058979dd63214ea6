/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that starts a voice call. */
package io.rong.callkit;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.PanelPlugin;

/**
 * Calls need the vendor's real-time media service, which the stand-in does not have, so a click
 * only tells the user that calling is unavailable.
 */
public class AudioPlugin extends PanelPlugin {
    public AudioPlugin() {
        super(android.R.drawable.ic_menu_call, "语音通话", 0);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        extension.collapseExtension();
        Toast.makeText(extension.getContext(), "暂不支持语音通话", Toast.LENGTH_SHORT).show();
    }
}
