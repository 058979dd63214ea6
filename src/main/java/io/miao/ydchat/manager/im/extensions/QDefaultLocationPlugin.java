/*
 * Thin subclass of the kit's default location plugin whose click passes straight to the parent.
 * Its distinct class is what ExtensionComparator ranks.
 */
package io.miao.ydchat.manager.im.extensions;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DefaultLocationPlugin;

public class QDefaultLocationPlugin extends DefaultLocationPlugin {
    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        super.onClick(currentFragment, extension);
    }
}
