/* Stand-in for the Rong Cloud IM SDK (not served here): "+" panel plugin that sends the current location. */
package io.rong.imkit.plugin;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * Sends the device's last known position to the conversation.
 */
public class CombineLocationPlugin extends PanelPlugin {
    public CombineLocationPlugin() {
        super(android.R.drawable.ic_menu_mylocation, "位置", 0);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        LocationSender.sendCurrentLocation(currentFragment, extension);
    }
}
