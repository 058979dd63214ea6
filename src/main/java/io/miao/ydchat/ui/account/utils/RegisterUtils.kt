package io.miao.ydchat.ui.account.utils

import android.app.Activity

import io.miao.ydchat.ui.home.MainActivity

import org.torletor.core.base.utils.ActivityStackManager

/**
 * End of the registration flow.
 */
object RegisterUtils {

    /**
     * Registration is complete: every open screen (login and registration steps) closes and the
     * home screen opens.
     */
    @JvmStatic
    fun registerFinished(activity: Activity) {
        ActivityStackManager.closeAllActivities()
        MainActivity.start(activity)
    }
}
