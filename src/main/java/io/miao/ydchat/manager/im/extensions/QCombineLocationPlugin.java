/*
 * Location plugin gated on VIP status. A click reaches the parent's location handling only when
 * the user manager reports VIP.
 */
package io.miao.ydchat.manager.im.extensions;

import androidx.fragment.app.Fragment;

import io.miao.ydchat.manager.UserManager;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.CombineLocationPlugin;

import org.torletor.core.tools.ToastHelper;

public class QCombineLocationPlugin extends CombineLocationPlugin {
    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        if (!UserManager.get().isVipWithDialog(currentFragment.getContext())) {
            // 选择位置&位置发送：非VIP不能使用
            ToastHelper.show("抱歉您不是ViP，无法体验此特权");
            // When the user is not VIP, the toast is shown and the parent handler is skipped, so
            // no location flow starts.
            return;
        }
        super.onClick(currentFragment, extension);
    }
}
