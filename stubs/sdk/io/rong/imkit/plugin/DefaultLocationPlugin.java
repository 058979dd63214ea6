/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that sends the current location. */
package io.rong.imkit.plugin;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * Sends the device's last known position to the conversation.
 */
public class DefaultLocationPlugin extends PanelPlugin {
    public DefaultLocationPlugin() {
        super(android.R.drawable.ic_dialog_map, "位置", 0);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        LocationSender.sendCurrentLocation(currentFragment, extension);
    }
}
