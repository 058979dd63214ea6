/*
 * A title-bar menu item titled 充值记录 whose click handler logs ServerConfig.h5PayIntegralRecord and
 * then opens that address in GeneralWebViewActivity with the item's context.
 */
package io.miao.ydchat.ui.user.tools

import io.miao.ydchat.kotlin.support.fastClickDetect
import io.miao.ydchat.manager.config.ServerConfig
import io.miao.ydchat.tools.GeneralWebViewActivity
import io.miao.ydchat.tools.webview.WebViewMenuItem
import org.torletor.core.tools.LogHelper
import org.torletor.core.widgets.titlebar.TitleMenuItem

class RechargeRecordMenuItem: WebViewMenuItem() {
    init {
        title = "充值记录"
        setClickCallback(object : TitleMenuItem.ClickCallback {
            override fun onClick() {
                fastClickDetect {
                    // The URL is logged before the page starts, so the log records the exact
                    // address the web view was asked to load.
                    LogHelper.e(ServerConfig.h5PayIntegralRecord)
                    GeneralWebViewActivity.start(context, ServerConfig.h5PayIntegralRecord)
                }
            }
        })
    }
}
