/*
 * A title-bar menu item titled 提现记录 whose click opens a withdrawal-record page in
 * GeneralWebViewActivity, built by appending a fixed static path to ApiFactory.API_BASE_URL.
 */
package io.miao.ydchat.ui.user.tools

import io.miao.ydchat.kotlin.support.fastClickDetect
import io.miao.ydchat.tools.GeneralWebViewActivity
import io.miao.ydchat.tools.webview.WebViewMenuItem
import org.torletor.core.network.ApiFactory
import org.torletor.core.tools.LogHelper
import org.torletor.core.widgets.titlebar.TitleMenuItem

class WithdrawalRecordMenuItem : WebViewMenuItem() {
    init {
        title = "提现记录"
        setClickCallback(object : TitleMenuItem.ClickCallback {
            override fun onClick() {
                fastClickDetect {
                    // The address is concatenated twice, once for the log and once for start(), so
                    // a change to the path must be made in both places to keep them matching.
                    LogHelper.e(ApiFactory.API_BASE_URL + "/static/mmq/withdrawalrecord.html")
                    GeneralWebViewActivity.start(context, ApiFactory.API_BASE_URL + "/static/mmq/withdrawalrecord.html")
                }
            }
        })
    }
}
