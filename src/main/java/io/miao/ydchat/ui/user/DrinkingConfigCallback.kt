/*
 * Once getUserConfig delivers the config, shows a wheel picker over its wine list; the pick goes
 * to DrinkingItemClickListener, which reaches the activity via this callback's parent.
 */
package io.miao.ydchat.ui.user

import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.home4.beans.UserConfig
import io.miao.ydchat.widgets.WheelDialog

class DrinkingConfigCallback(val parent: DrinkingClickAction) : Callback1<UserConfig> {
    override fun callback(config: UserConfig) {
        WheelDialog.Builder(parent.activity)
            .setDataList(config.wine, DrinkingConverter)
            .setCurrentItem(-1)
            .setOnItemClickListener(DrinkingItemClickListener(this))
            .show()
    }
}
