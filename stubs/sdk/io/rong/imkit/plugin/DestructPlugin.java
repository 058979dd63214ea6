/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that toggles burn-after-reading mode. */
package io.rong.imkit.plugin;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * Switches the panel's fire status; messages sent while it is on are marked to be destroyed after
 * reading.
 */
public class DestructPlugin extends PanelPlugin {
    public DestructPlugin() {
        super(android.R.drawable.ic_lock_lock, "阅后即焚", 0);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        boolean on = !extension.isFireStatus();
        extension.setFireStatus(on);
        extension.collapseExtension();
        Toast.makeText(extension.getContext(), on ? "已开启阅后即焚" : "已关闭阅后即焚", Toast.LENGTH_SHORT).show();
    }
}
