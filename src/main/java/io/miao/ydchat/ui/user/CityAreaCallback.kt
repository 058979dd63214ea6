/*
 * Receives the area picked on the location screen and sends its id and cityName to the presenter's
 * updateCity; when that calls back, the activity runs forceUpdateInfo.
 */
package io.miao.ydchat.ui.user

import io.miao.ydchat.manager.config.ServerArea
import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.tools.interfaces.Callback1

class CityAreaCallback(val parent: CityClickAction) : Callback1<ServerArea> {
    override fun callback(area: ServerArea) {
        parent.activity.presenter.updateCity(area.id, area.cityName, object : Callback {
            override fun callback() {
                parent.activity.forceUpdateInfo()
            }
        })
    }
}
