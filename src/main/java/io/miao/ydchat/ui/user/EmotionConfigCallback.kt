/*
 * Once getUserConfig delivers the config, shows a wheel picker over its emotion list, labelled by
 * EmotionStringConverter; the pick goes to EmotionItemClickListener, which keeps this callback as
 * parent.
 */
package io.miao.ydchat.ui.user

import io.miao.ydchat.tools.interfaces.Callback1
import io.miao.ydchat.ui.home.home4.beans.UserConfig
import io.miao.ydchat.widgets.WheelDialog

class EmotionConfigCallback(val parent: EmotionClickAction) : Callback1<UserConfig> {
    override fun callback(config: UserConfig) {
        WheelDialog.Builder(parent.activity)
            .setDataList(config.emotion, EmotionStringConverter)
            .setCurrentItem(-1)
            .setOnItemClickListener(EmotionItemClickListener(this))
            .show()
    }
}
