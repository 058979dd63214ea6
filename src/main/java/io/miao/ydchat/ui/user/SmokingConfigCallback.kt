/*
 * Once getUserConfig delivers the config, shows a wheel picker over its smoking list; the pick
 * goes to SmokingItemClickListener, which reaches the activity via this callback's parent.
 */
package io.miao.ydchat.ui.user

import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.home4.beans.UserConfig
import io.miao.ydchat.widgets.WheelDialog

class SmokingConfigCallback(val parent: SmokingClickAction) : Callback1<UserConfig> {
    override fun callback(config: UserConfig) {
        WheelDialog.Builder(parent.activity)
            .setDataList(config.smoking, SmokingConverter)
            .setCurrentItem(-1)
            .setOnItemClickListener(SmokingItemClickListener(this))
            .show()
    }
}
