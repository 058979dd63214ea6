/*
 * Image plugin whose click defers wholly to the parent; its own class is what gives it rank 1 in
 * ExtensionComparator.
 */
package io.miao.ydchat.manager.im.extensions;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;

public class QImagePlugin extends ImagePlugin {
    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {

        super.onClick(currentFragment, extension);
    }
}
