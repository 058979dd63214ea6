/*
 * Burn-after-reading plugin that returns early, with no toast, when the user manager reports
 * non-VIP, and otherwise runs the parent's click handling.
 */
package io.miao.ydchat.manager.im.extensions;

import androidx.fragment.app.Fragment;

import io.miao.ydchat.manager.UserManager;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DestructPlugin;

public class QDestructPlugin extends DestructPlugin {
    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        if (!UserManager.get().isVipWithDialog(currentFragment.getContext())) {
            // 阅后即焚：非VIP不能使用
            return;
        }
        super.onClick(currentFragment, extension);
    }
}
