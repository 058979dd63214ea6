package io.miao.ydchat.kotlin.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system network settings (wireless settings, or the main settings page when a device
 * has no separate wireless page).
 */
fun openNetworkSetting(context: Context) {
    val newTask = context !is Activity
    for (action in arrayOf(Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_SETTINGS)) {
        val intent = Intent(action)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
            return
        } catch (e: ActivityNotFoundException) {
            // Try the next, more general page.
        }
    }
    toast("无法打开系统设置，请手动检查网络")
}
