/*
 * Builds an app-update prompt from an APK URL and description and hands it to the UpdateAppUtils
 * builder, which shows a custom dialog and a download notification. The public entry point packs
 * its arguments into UploadParamBean with a fixed title, and the private method fills UpdateConfig
 * and UiConfig before calling update().
 */
package io.miao.ydchat.widgets.utils

import android.content.Context

import io.miao.ydchat.R
import io.miao.ydchat.widgets.utils.bean.UploadParamBean

import kotlin.jvm.JvmStatic

import model.UiConfig
import model.UpdateConfig

import update.UpdateAppUtils

object RequestUtils {

    const val requestStatus: Int = 200

    @JvmStatic
    fun requestUpdateInfo(context: Context, apkUrl: String?, apkInfo: String?, isForce: Boolean) {
        // The title is always the same fixed string; only the URL and content come from the
        // caller.
        val uploadParamBean = UploadParamBean(
            apkUrl,
            "发现新版本了",
            apkInfo
        )
        update(context, uploadParamBean, isForce)
    }

    private fun update(context: Context, uploadParamBean: UploadParamBean, isForce: Boolean) {
        val updateConfig = UpdateConfig()
        updateConfig.checkWifi = true
        // Passes the caller's force flag straight through to the update library.
        updateConfig.force = isForce
        updateConfig.needCheckMd5 = false
        updateConfig.showNotification = true
        updateConfig.notifyImgRes = R.mipmap.ic_launcher
        // The name comes from the current time in milliseconds, so 1700000000000 gives
        // 1700000000000.apk.
        updateConfig.apkSaveName = System.currentTimeMillis().toString() + ".apk"
        // Custom dialog layout for the update prompt
        val uiConfig = UiConfig("CUSTOM", R.layout.layout_update_dialog)
        uiConfig.uiType = "CUSTOM"
        // Both configs must be built before update() runs, because the builder takes them as
        // arguments.
        UpdateAppUtils
            .getInstance()
            .apkUrl(uploadParamBean.apkUrl)
            .updateTitle(uploadParamBean.updateTitle)
            .updateContent(uploadParamBean.updateContent)
            .uiConfig(uiConfig)
            .updateConfig(updateConfig)
            .update()
    }
}
