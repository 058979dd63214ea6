package io.miao.ydchat.ui.account.utils

import android.app.Activity

import io.miao.ydchat.ui.account.setup.ApprovalStatusActivity
import io.miao.ydchat.ui.account.setup.SetContactInfoActivity
import io.miao.ydchat.ui.home.MainActivity

import org.torletor.core.base.utils.ActivityStackManager

/**
 * End of the registration flow.
 */
object RegisterUtils {

    /**
     * Registration is complete: every open screen (login and registration steps) closes. A woman
     * who has just submitted her album and WeChat waits on the review status screen (which comes
     * back here once she is approved); everyone else goes to the home screen.
     */
    @JvmStatic
    fun registerFinished(activity: Activity) {
        ActivityStackManager.closeAllActivities()
        if (activity is SetContactInfoActivity) {
            ApprovalStatusActivity.start(activity)
        } else {
            MainActivity.start(activity)
        }
    }
}
