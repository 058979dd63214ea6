/*
 * A title-bar menu item with the same 充值记录 title as RechargeRecordMenuItem, but its click opens
 * ServerConfig.h5PayRecord in GeneralWebViewActivity instead.
 */
package io.miao.ydchat.ui.user.tools

import com.google.gson.Gson
import io.miao.ydchat.kotlin.support.fastClickDetect
import io.miao.ydchat.manager.UserManager
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.tools.GeneralWebViewActivity
import io.miao.ydchat.tools.webview.WebViewMenuItem
import org.torletor.core.tools.LogHelper
import org.torletor.core.widgets.titlebar.TitleMenuItem

class VIPRecordMenuItem : WebViewMenuItem() {
    init {
        title = "充值记录"
        setClickCallback(object : TitleMenuItem.ClickCallback {
            override fun onClick() {
                fastClickDetect {
                    GeneralWebViewActivity.start(context, ServerConfig.h5PayRecord)
                    // After the activity is started, the current UserManager user is turned into
                    // JSON by a new Gson instance and written to the error log, each time this
                    // click body runs.
                    val gson = Gson()
                    val userInfo = gson.toJson(UserManager.get().user)
                    LogHelper.e(userInfo)
                }
            }
        })
    }
}
